package com.nx.main.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Window parameters for the floating ball and its menu.
 */
public class MenuConfigFactory {

    /**
     * The ball's window: never focusable, and allowed past the screen edge so it can dock half off.
     */
    public static WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams params = createWindowParams(context, false);
        // Lets the window reach beyond the screen, which the half-off dock needs.
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        return params;
    }

    /**
     * The menu's window; it takes focus only when it listens for keys (Back closes it).
     */
    public static WindowManager.LayoutParams createWindowParams(Context context, boolean keyListenerEnabled) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android O, overlay windows of apps must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is
        // for older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (!keyListenerEnabled) {
            // Without focus, the window gets no keys; they go to whatever is behind it.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        // A format with alpha, so transparent parts show what is behind.
        params.format = PixelFormat.RGBA_8888;
        // x and y then count from the top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
