/*
 * Null-tolerant emptiness checks and masking of secrets before they are shown.
 */
package ru.pelraro.mrgservice.utils;

public final class MRGSStringUtils {
    private MRGSStringUtils() {
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    public static boolean isNotEmpty(String string) {
        return !isEmpty(string);
    }

    /**
     * Keeps the first four characters of a secret and masks the rest, for logs and reports.
     */
    public static String cutCredentials(String credentials) {
        if (isEmpty(credentials)) {
            return credentials;
        }
        // Examples: "abcdef" gives "abcd****", while "abc" and "abcd" give just "****", so a
        // secret of four characters or fewer shows none of them; null and "" come back unchanged.
        return credentials.length() <= 4 ? "****" : credentials.substring(0, 4) + "****";
    }
}
