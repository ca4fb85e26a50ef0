package com.nx.main.service;

/**
 * Stops the script (the "stop" action).
 */
class StopActionTask implements Runnable {
    final MainService service;

    StopActionTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopScript();
    }
}
