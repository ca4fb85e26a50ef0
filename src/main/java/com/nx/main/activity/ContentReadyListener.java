package com.nx.main.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.nx.main.utils.AppUtils;

/** The UI handler: hides the wait panel when the window is ready, shows retry when the script failed. */
class ContentReadyListener extends Handler {
    final MainActivity activity;

    ContentReadyListener(MainActivity activity) {
        // Bound to the main looper, so a message sent from any thread changes the views on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what == AppUtils.MSG_CONTENT_READY) {
            activity.waitPanel.setVisibility(View.GONE);
        } else if (msg.what == AppUtils.MSG_SCRIPT_FAILED) {
            activity.retryView.setVisibility(View.VISIBLE);
            activity.waitPanel.setVisibility(View.GONE);
        }
    }
}
