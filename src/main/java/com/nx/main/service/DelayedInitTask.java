package com.nx.main.service;

import com.nx.assist.AssistNative;

/**
 * Passes the display's current rotation to the engine, as onConfigurationChanged does.
 */
class DelayedInitTask implements Runnable {
    final MainService service;

    DelayedInitTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            AssistNative.setRotate(service.windowManager.getDefaultDisplay().getRotation());
        } catch (Exception ignored) {
        }
    }
}
