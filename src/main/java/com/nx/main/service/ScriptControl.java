package com.nx.main.service;

/**
 * The script calls the service offers through its binder.
 */
public interface ScriptControl {
    void updateUiContentView();

    boolean loadScript();

    /**
     * 0 not ready, 1 running, 2 paused.
     */
    int getScriptState();

    int pauseScript();

    boolean isOverlayVisible();

    void notifyRunState(boolean running);

    /**
     * Stops the running script.
     */
    int stopScript();

    int runScript();

    void setServiceCallback(ServiceCallback cb);

    void downloadScript();
}
