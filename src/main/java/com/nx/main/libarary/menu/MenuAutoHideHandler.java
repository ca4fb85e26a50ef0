package com.nx.main.libarary.menu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 1 closes the menu.
 */
class MenuAutoHideHandler extends Handler {
    private final FloatMenuView menuView;

    MenuAutoHideHandler(FloatMenuView menuView) {
        // Main looper, so a delayed close runs on the UI thread.
        super(Looper.getMainLooper());
        this.menuView = menuView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what == 1) {
            menuView.cancelAutoHide();
        }
    }
}
