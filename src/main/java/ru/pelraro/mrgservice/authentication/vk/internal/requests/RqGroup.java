/*
 * Three group calls share one request class and differ only in method name. Each takes the group
 * id and reduces the answer to a boolean.
 */
package ru.pelraro.mrgservice.authentication.vk.internal.requests;

import com.vk.api.sdk.requests.VKRequest;

import org.json.JSONObject;

/**
 * groups.isMember, groups.join, groups.leave: true for membership or done.
 */
public class RqGroup extends VKRequest<Boolean> {
    private RqGroup(String method, String groupId) {
        super(method, null);
        addParam("group_id", groupId);
    }

    public static RqGroup isGroupMember(String groupId) {
        return new RqGroup("groups.isMember", groupId);
    }

    public static RqGroup joinGroup(String groupId) {
        return new RqGroup("groups.join", groupId);
    }

    public static RqGroup leaveGroup(String groupId) {
        return new RqGroup("groups.leave", groupId);
    }

    @Override
    public Boolean parse(JSONObject response) {
        // Only a response of exactly 1 is true; 0, any other number or a missing field gives
        // false.
        return response.optInt("response") == 1;
    }
}
