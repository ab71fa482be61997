/*
 * Passes the game's user id to the service instance after rejecting a null or empty id; the cast
 * holds because getInstance only ever creates MRGServiceImpl.
 */
package ru.pelraro.mrgservice;

import ru.pelraro.mrgservice.internal.MRGServiceImpl;
import ru.pelraro.mrgservice.internal.utils.Preconditions;

/**
 * The game's user.
 */
public final class MRGSUsers {
    private MRGSUsers() {
    }

    /**
     * Sets the game's id of the current user. Call it after MRGService.service.
     */
    public static void setUserId(String userId) {
        MRGSLog.function();
        Preconditions.checkStringNotEmpty(userId, "userId cannot be null or empty.");
        ((MRGServiceImpl) MRGService.getInstance()).setUserId(userId);
    }
}
