/*
 * Turns a post description into wall.post parameters, adding only the optional fields that are
 * set, and reads the new post's id from the answer object.
 */
package ru.pelraro.mrgservice.authentication.vk.internal.requests;

import com.vk.api.sdk.requests.VKRequest;

import org.json.JSONObject;

import ru.pelraro.mrgservice.authentication.vk.MRGSVK;

/**
 * wall.post: posts on the wall of the given user, or of the signed-in one; answers the post id.
 */
public class RqPostOnWall extends VKRequest<Integer> {
    public RqPostOnWall(MRGSVK.MRGSVKPostOnWall post) {
        super("wall.post", null);
        if (post.getMessage() != null) {
            addParam("message", post.getMessage());
        }
        if (post.getPhotoUris() != null) {
            // Photo URIs go as one comma-separated attachments value, so [a, b] becomes "a,b".
            addParam("attachments", String.join(",", post.getPhotoUris()));
        }
        if (post.getUserId() != null) {
            addParam("owner_id", post.getUserId());
        }
        // friends_only is always sent, unlike the optional fields above.
        addParam("friends_only", post.isFriendsOnly());
    }

    @Override
    public Integer parse(JSONObject response) {
        return response.optJSONObject("response").optInt("post_id");
    }
}
