package com.nx.main.service;

/**
 * A new callback was set: it gets the window view the old one had.
 */
class CallbackChangedTask implements Runnable {
    final MainService service;

    CallbackChangedTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Runs on the current thread rather than being posted.
        new ShowContentViewTask(service).run();
    }
}
