package com.nx.main.activity;

import android.view.View;

/** Hides retry, shows the wait panel and asks the bound service for the script again. */
class RetryClickListener implements View.OnClickListener {
    final MainActivity activity;

    RetryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.retryView.setVisibility(View.GONE);
        activity.waitPanel.setVisibility(View.VISIBLE);
        // With no service bound, the wait panel stays up and no download starts.
        if (activity.serviceHandle != null) {
            activity.serviceHandle.downloadScript();
        }
    }
}
