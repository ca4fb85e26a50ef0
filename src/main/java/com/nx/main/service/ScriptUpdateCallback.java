package com.nx.main.service;

import android.os.Handler;

import com.nx.main.utils.AppUtils;
import com.nx.main.utils.ScriptUpdater;

/**
 * After the script download: loads it on the worker thread, or tells the UI so retry shows.
 */
class ScriptUpdateCallback implements ScriptUpdater.Callback {
    final MainService service;

    ScriptUpdateCallback(MainService service) {
        this.service = service;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            service.workerThread = new Thread(service);
            service.workerThread.start();
        } else {
            Handler uiHandler = AppUtils.getUiHandler();
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(AppUtils.MSG_SCRIPT_FAILED);
            }
        }
    }
}
