package com.nx.main.service;

import com.nx.assist.AssistNative;

/**
 * Runs on the worker looper: shows the running state, runs the script until it is stopped, then
 * lets the waiting stop task go on.
 */
class RunScriptTask implements Runnable {
    final MainService service;

    RunScriptTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.mainHandler.post(new ScriptStartTask(this));
        AssistNative.run();
        service.semaphore.release();
    }
}
