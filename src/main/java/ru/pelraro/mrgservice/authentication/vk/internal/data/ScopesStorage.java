/*
 * Keeps a list of scope names as one comma-joined string in a private preferences file, so that
 * save, load and reset round-trip it. save(null) acts as reset, and after a reset load answers
 * null.
 */
package ru.pelraro.mrgservice.authentication.vk.internal.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the scopes granted to the VK token across restarts.
 */
public final class ScopesStorage {
    private static final String SCOPES = "scopes";

    private final SharedPreferences preferences;

    public ScopesStorage(Context context) {
        preferences = context.getSharedPreferences("mrgs_vk_scopes", Context.MODE_PRIVATE);
    }

    /**
     * Null when none are stored.
     */
    public List<String> load() {
        String scopes = preferences.getString(SCOPES, null);
        if (scopes == null) {
            return null;
        }
        // An empty stored string means an empty list was saved, because splitting it would give
        // one empty element. For example, "friends,wall" loads as [friends, wall].
        return scopes.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(scopes.split(",")));
    }

    public void save(List<String> scopes) {
        if (scopes == null) {
            reset();
        } else {
            preferences.edit().putString(SCOPES, String.join(",", scopes)).apply();
        }
    }

    public void reset() {
        preferences.edit().remove(SCOPES).apply();
    }
}
