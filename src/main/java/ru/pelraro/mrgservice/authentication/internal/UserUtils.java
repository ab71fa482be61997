/*
 * Turns an MRGSUser into a flat string Bundle for the MRGS server, adding the caller's network
 * name under "social".
 */
package ru.pelraro.mrgservice.authentication.internal;

import android.os.Bundle;

import ru.pelraro.mrgservice.authentication.MRGSUser;

public final class UserUtils {
    private UserUtils() {
    }

    /**
     * The user's fields for the MRGS server, under the network's name.
     */
    public static Bundle toBundle(MRGSUser user, String socialNetwork) {
        Bundle bundle = new Bundle();
        // Middle name, full name and avatar URL are not copied; a null field becomes a null entry.
        bundle.putString("social", socialNetwork);
        bundle.putString("userId", user.getUserId());
        bundle.putString("nickName", user.getNickName());
        bundle.putString("firstName", user.getFirstName());
        bundle.putString("lastName", user.getLastName());
        bundle.putString("birthDate", user.getBirthDate());
        bundle.putString("gender", user.getGender());
        return bundle;
    }
}
