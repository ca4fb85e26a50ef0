package com.nx.main.service;

/**
 * Puts the floating control back to its idle (not running) icons.
 */
class IdleIconsTask implements Runnable {
    final MainService service;

    IdleIconsTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.showIdleState();
    }
}
