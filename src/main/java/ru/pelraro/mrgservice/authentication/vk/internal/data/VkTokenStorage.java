/*
 * Wraps a preferences-backed key-value store in which the VK token saves, restores and removes
 * itself, so load answers what the last save wrote until reset clears it.
 */
package ru.pelraro.mrgservice.authentication.vk.internal.data;

import android.content.Context;

import com.vk.api.sdk.VKKeyValueStorage;
import com.vk.api.sdk.VKPreferencesKeyValueStorage;
import com.vk.api.sdk.auth.VKAccessToken;

/**
 * Keeps the VK token in the app's preferences across restarts.
 */
public final class VkTokenStorage {
    private final VKKeyValueStorage storage;

    public VkTokenStorage(Context context) {
        // Its own store name keeps these keys apart from the app's other preference files.
        storage = new VKPreferencesKeyValueStorage(context, "mrgs_vk_token");
    }

    /**
     * Null when no token is stored.
     */
    public VKAccessToken load() {
        return VKAccessToken.Companion.restore(storage);
    }

    public void save(VKAccessToken token) {
        token.save(storage);
    }

    public void reset() {
        VKAccessToken.Companion.remove(storage);
    }
}
