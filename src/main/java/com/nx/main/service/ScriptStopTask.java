package com.nx.main.service;

import com.nx.assist.AssistNative;

import java.util.concurrent.TimeUnit;

/**
 * Runs on its own thread: stops the engine, waits until RunScriptTask has ended, marks the script
 * stopped and puts the idle icons back; when {@code run} is set, runs the script again.
 */
class ScriptStopTask implements Runnable {
    final MainService service;
    final boolean run;

    ScriptStopTask(MainService service, boolean run) {
        this.service = service;
        this.run = run;
    }

    @Override
    public void run() {
        try {
            // Asks again until the run has ended, so a stop that came before the engine started
            // running is not lost.
            do {
                AssistNative.stop();
            } while (!service.semaphore.tryAcquire(200, TimeUnit.MILLISECONDS));
        } catch (InterruptedException ignored) {
        }
        synchronized (service) {
            service.scriptLoaded = false;
            service.stopThread = null;
        }
        // Icons are views: they change on the main thread, and so does the new run.
        service.mainHandler.post(new IdleIconsTask(service));
        if (run) {
            service.mainHandler.post(new StartActionTask(service));
        }
    }
}
