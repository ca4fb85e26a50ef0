/*
 * Handles the answer to the exit dialog. On yes it unbinds and stops the main service, clears the
 * script-running flag and finishes the activity. On no it does nothing.
 */
package com.nx.main.activity;

import com.nx.main.utils.AppUtils;
import com.nx.main.utils.MessageBox;

class ExitConfirmListener implements MessageBox.OnConfirmListener {
    final MainActivity activity;
    ExitConfirmListener(MainActivity activity)
    {
        this.activity=activity;
    }
    @Override
    public void onResult(boolean yes) {
        if (yes)
        {
            activity.unbindMainService();
            activity.stopService(activity.serviceIntent);
            AppUtils.setScriptRunning(activity,false);
            activity.finish();
        }
    }
}
