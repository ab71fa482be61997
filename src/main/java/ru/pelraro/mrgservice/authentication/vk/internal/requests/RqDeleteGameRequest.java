/*
 * Wraps one VK API call that takes no parameters and reads its answer as a single integer.
 */
package ru.pelraro.mrgservice.authentication.vk.internal.requests;

import com.vk.api.sdk.requests.VKRequest;

import org.json.JSONObject;

/**
 * apps.deleteAppRequests: deletes all game requests the user got.
 */
public class RqDeleteGameRequest extends VKRequest<Integer> {
    public RqDeleteGameRequest() {
        super("apps.deleteAppRequests", null);
    }

    @Override
    public Integer parse(JSONObject response) {
        // A missing or non-numeric response field reads as 0.
        return response.optInt("response");
    }
}
