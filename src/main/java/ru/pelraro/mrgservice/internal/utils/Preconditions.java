/*
 * Argument guards that throw at once and otherwise hand the checked value back, so a call can wrap
 * an argument inside an assignment.
 */
package ru.pelraro.mrgservice.internal.utils;

import ru.pelraro.mrgservice.utils.MRGSStringUtils;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static String checkStringNotEmpty(String string, String message) {
        // A null string fails here with IllegalArgumentException, not NullPointerException,
        // because isEmpty counts null as empty.
        if (MRGSStringUtils.isEmpty(string)) {
            throw new IllegalArgumentException(message);
        }
        return string;
    }
}
