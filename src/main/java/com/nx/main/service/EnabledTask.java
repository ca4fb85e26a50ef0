package com.nx.main.service;

/**
 * The engine shows or hides the floating control, at its stored place.
 */
class EnabledTask implements Runnable {
    final MainService service;
    final boolean enabled;

    EnabledTask(MainService service, boolean enabled) {
        this.service = service;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // Passes the stored coordinates unchanged, so the control shows again where it was.
        service.updateOverlay(enabled, false, service.overlayX, service.overlayY);
    }
}
