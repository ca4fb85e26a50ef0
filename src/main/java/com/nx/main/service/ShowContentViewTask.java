package com.nx.main.service;

import android.os.Handler;

import com.nx.main.utils.AppUtils;

/**
 * Hands the script's window view to the callback and to the UI handler, once there is a view.
 */
class ShowContentViewTask implements Runnable {
    final MainService service;

    ShowContentViewTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.uiContentView == null) {
            return;
        }
        if (service.eventListener != null) {
            service.eventListener.onLoad(service.uiContentView);
        }
        Handler uiHandler = AppUtils.getUiHandler();
        if (uiHandler != null) {
            uiHandler.obtainMessage(AppUtils.MSG_CONTENT_READY, service.uiContentView).sendToTarget();
        }
    }
}
