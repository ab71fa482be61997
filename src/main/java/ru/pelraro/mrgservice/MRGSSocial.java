/*
 * Turns social sign-ins and user profiles into request maps tagged with an action, and queues each
 * map on MRGSTransferManager's sending buffer.
 */
package ru.pelraro.mrgservice;

import android.os.Bundle;

import ru.pelraro.mrgservice.internal.MRGSTransferManager;

/**
 * Reports social sign-ins and the signed-in users to the MRGS server.
 */
public final class MRGSSocial {
    private MRGSSocial() {
    }

    public static void onLogin(String socialNetwork) {
        MRGSLog.function();
        MRGSMap request = new MRGSMap();
        request.put("action", "socialLogin");
        request.put("social", socialNetwork);
        MRGSTransferManager.addToSendingBuffer(request);
    }

    public static void setUserInfo(Bundle userInfo) {
        MRGSLog.function();
        MRGSMap user = new MRGSMap();
        for (String key : userInfo.keySet()) {
            // Every value is flattened with String.valueOf, so a null value becomes "null" and a
            // nested Bundle becomes its text form; a null userInfo fails here.
            user.put(key, String.valueOf(userInfo.get(key)));
        }
        MRGSMap request = new MRGSMap();
        request.put("action", "userInfo");
        request.put("user", user);
        MRGSTransferManager.addToSendingBuffer(request);
    }
}
