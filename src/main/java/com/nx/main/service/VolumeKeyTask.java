package com.nx.main.service;

/**
 * The volume key starts or stops the script.
 */
class VolumeKeyTask implements Runnable {
    final MainService service;

    VolumeKeyTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.toggleScript(false);
    }
}
