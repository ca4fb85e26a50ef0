package com.nx.main.service;

/**
 * Posted on the worker looper when the script reports it is no longer running: stops it.
 */
class StopRunningTask implements Runnable {
    final MainService service;

    StopRunningTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopScript();
    }
}
