package com.nx.main.service;

/**
 * Runs the script (the "start" action, or a run after a stop).
 */
class StartActionTask implements Runnable {
    final MainService service;

    StartActionTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.runScript();
    }
}
