/*
 * Static helpers for web sign-in: detecting Custom Tabs support, form-encoding values, and parsing
 * a redirect URL back into a Bundle.
 */
package ru.pelraro.mrgservice.authentication.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class Utility {
    private static final String CUSTOM_TABS_SERVICE = "android.support.customtabs.action.CustomTabsService";

    private Utility() {
    }

    /**
     * True when a browser on the device offers Custom Tabs.
     */
    public static boolean isCustomTabSupported(Context context) {
        // Flags 0 lists every service that answers the Custom Tabs action; a single match is
        // enough.
        return !context.getPackageManager().queryIntentServices(new Intent(CUSTOM_TABS_SERVICE), 0).isEmpty();
    }

    public static String encodeUrl(String value) {
        try {
            // Form encoding: a space becomes '+' and reserved characters are percent-escaped, so
            // "a b&c" gives "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The parameters of a redirect URL's query and fragment. Parameters named "name[i]" are
     * gathered, in order, into a string list under "name"; the others are strings.
     */
    public static Bundle parseResponseUri(String url) {
        Bundle values = new Bundle();
        Uri uri = Uri.parse(url);
        // The query is read before the fragment and putString overwrites, so a key present in both
        // keeps the fragment's value: "?code=1#code=2" gives code "2".
        for (String part : new String[]{uri.getEncodedQuery(), uri.getEncodedFragment()}) {
            if (part == null) {
                continue;
            }
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                String key = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
                // A pair with no '=' maps its key to an empty string.
                String value = eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
                int bracket = key.indexOf('[');
                // bracket > 0 keeps a bare "[0]" as a plain key; the index inside the brackets is
                // never read, so "s[1]=a&s[0]=b" gives the list [a, b] in URL order.
                if (bracket > 0 && key.endsWith("]")) {
                    String name = key.substring(0, bracket);
                    ArrayList<String> list = values.getStringArrayList(name);
                    if (list == null) {
                        list = new ArrayList<>();
                        values.putStringArrayList(name, list);
                    }
                    list.add(value);
                } else {
                    values.putString(key, value);
                }
            }
        }
        return values;
    }
}
