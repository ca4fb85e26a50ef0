package com.nx.main.service;

/**
 * The engine's scale for the float button.
 */
class SizeUnitTask implements Runnable {
    final MainService service;
    final float size;

    SizeUnitTask(MainService service, float size) {
        this.service = service;
        this.size = size;
    }

    @Override
    public void run() {
        if (service.floatButton == null) {
            return;
        }
        service.floatButton.setScaleX(size);
        service.floatButton.setScaleY(size);
    }
}
