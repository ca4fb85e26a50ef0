package com.nx.main.service;

/**
 * Posted on the worker looper once it is ready, to resume a run that was active before. The run
 * itself starts on the main thread, as runScript changes the floating icons.
 */
class AutoRunTask implements Runnable {
    final MainService service;

    AutoRunTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Only posts from the worker; no view is touched on this thread.
        service.mainHandler.post(new StartActionTask(service));
    }
}
