/*
 * Asks for the app's permission mask for one user and turns each set bit into a lowercased VKScope
 * name. This is the form VkLoginActivity upper-cases back into VKScope values.
 */
package ru.pelraro.mrgservice.authentication.vk.internal.requests;

import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.requests.VKRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * account.getAppPermissions: the app's permission mask for the user, as scope names.
 */
public class UpdatePermissions extends VKRequest<List<String>> {
    private static final VKScope[] SCOPES = {VKScope.NOTIFY, VKScope.FRIENDS, VKScope.PHOTOS, VKScope.AUDIO,
            VKScope.VIDEO, VKScope.STORIES, VKScope.PAGES, VKScope.STATUS, VKScope.NOTES, VKScope.MESSAGES,
            VKScope.WALL, VKScope.ADS, VKScope.OFFLINE, VKScope.DOCS, VKScope.GROUPS, VKScope.NOTIFICATIONS,
            VKScope.STATS, VKScope.EMAIL, VKScope.MARKET};
    /**
     * BITS[i] is the mask bit tested for SCOPES[i], so the two arrays must keep the same length
     * and stay in step.
     */
    private static final int[] BITS = {1, 2, 4, 8, 16, 64, 128, 1024, 2048, 4096, 8192, 32768, 65536, 131072,
            262144, 524288, 1048576, 4194304, 134217728};

    public UpdatePermissions(String userId) {
        super("account.getAppPermissions", null);
        addParam("user_id", userId);
    }

    @Override
    public List<String> parse(JSONObject response) {
        int mask = response.optInt("response");
        List<String> scopes = new ArrayList<>();
        for (int i = 0; i < SCOPES.length; i++) {
            // For example, mask 3 matches bits 1 and 2 and gives [notify, friends]; set bits that
            // have no entry in BITS are ignored.
            if ((mask & BITS[i]) != 0) {
                scopes.add(SCOPES[i].name().toLowerCase());
            }
        }
        return scopes;
    }
}
