package com.nx.main.floatview;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nx.sdk.AppHolder;

/**
 * PositionStore in the default SharedPreferences of the application context that App.onCreate
 * gives AppHolder; without that context nothing is kept.
 */
public class PrefsPositionStore implements PositionStore {
    private static final String KEY_X = "float_ball_x";
    private static final String KEY_Y = "float_ball_y";

    @Override
    public void savePosition(int x, int y) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply writes in the background; a later read already sees the new values.
            prefs.edit().putInt(KEY_X, x).putInt(KEY_Y, y).apply();
        }
    }

    @Override
    public int[] getPosition() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return new int[]{-1, -1};
        }
        // -1 for a key never written, the same as the nothing-saved value.
        return new int[]{prefs.getInt(KEY_X, -1), prefs.getInt(KEY_Y, -1)};
    }

    private SharedPreferences prefs() {
        Context context = AppHolder.getInstance().getContext();
        // Null until AppHolder has a context; both callers treat that as having no store.
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }
}
