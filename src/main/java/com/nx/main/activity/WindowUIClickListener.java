package com.nx.main.activity;

import android.view.View;

/** The window's start: runs the script through the service and leaves the screen to the floating control. */
class WindowUIClickListener implements View.OnClickListener {
    final MainActivity activity;

    WindowUIClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.serviceHandle != null) {
            activity.serviceHandle.runScript();
        }
        // The task goes to the back even when no service is bound and nothing ran.
        activity.moveTaskToBack(true);
    }
}
