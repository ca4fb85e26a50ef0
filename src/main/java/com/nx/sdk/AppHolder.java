package com.nx.sdk;

import android.content.Context;
import android.util.Log;

import com.nx.assist.AssistDialog;

/**
 * Holds the application context for the SDK helpers and, on attach, asks for a forced update
 * when the cached update answer demands one.
 */
public class AppHolder {

    private static AppHolder instance = null;
    private Context context = null;

    /**
     * Creates the one holder on first call; synchronized so concurrent first calls share one
     * instance.
     */
    public static synchronized AppHolder getInstance() {
        if (instance == null) {
            instance = new AppHolder();
        }
        return instance;
    }

    /**
     * Null until attach has run. The refresh and report tasks use it without a check and only log
     * the failure.
     */
    public Context getContext() {
        return context;
    }

    public void attach(Context ctx) {
        // The application context is kept so the holder does not keep an activity alive. The
        // fallback covers a context that has none.
        Context app = ctx.getApplicationContext();
        context = (app != null) ? app : ctx;
        if (AdManager.checkForceUpdate()) {
            // An application context has no window token, so the dialog may be refused.
            try {
                AssistDialog dialog = new AssistDialog(context, "发现新版本，请更新后使用");
                dialog.setOnViewClickListener(new NextButtonClickListener(this, new ExitConfirmListener(this)));
                dialog.show();
            } catch (Exception e) {
                Log.i("NX", "force update dialog:" + e.toString());
            }
        }
    }
}
