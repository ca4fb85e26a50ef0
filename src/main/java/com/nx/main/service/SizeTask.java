package com.nx.main.service;

import com.nx.main.utils.AppUtils;

/**
 * The engine's size for the float button, in dp like the button's own 38 dp.
 */
class SizeTask implements Runnable {
    final MainService service;
    final float width;
    final float height;

    SizeTask(MainService service, float width, float height) {
        this.service = service;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        if (service.floatButton == null) {
            return;
        }
        service.layoutParams.width = (int) (width * AppUtils.getDensity());
        service.layoutParams.height = (int) (height * AppUtils.getDensity());
        try {
            if (service.floatButton.getParent() != null) {
                service.windowManager.updateViewLayout(service.floatButton, service.layoutParams);
            }
        } catch (Exception ignored) {
        }
    }
}
