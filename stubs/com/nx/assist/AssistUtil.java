// Stand-in for the native script engine SDK: its helpers for settings, units and the accessibility
// ("input core") service.
package com.nx.assist;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class AssistUtil {

    /** The engine's own autostart readiness; the stand-in has nothing to start. */
    public static void setReady(boolean ready) {
    }

    /** The stand-in brings no web view engine. */
    public static void initX5WebView(Context context) {
    }

    /** Whether the system's enabled accessibility services list this app. */
    public static boolean isInputCoreReady() {
        Context ctx = AssistNative.context();
        if (ctx == null) {
            return false;
        }
        String enabled = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return enabled != null && enabled.contains(ctx.getPackageName());
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getStringPref(Context context, String key, String def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, def);
    }

    /** An app cannot switch an accessibility service off without system rights: nothing happens. */
    public static void disableAccessibility(Context context) {
    }

    /** Opens the system's accessibility settings screen. */
    public static void refreshAccessibility(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getEngineVersion(Context context) {
        return "stand-in 1.0";
    }
}
