package com.nx.main.service;

/**
 * ScriptLoader's wait step: asks the service to stop the running script, so scriptLoaded clears.
 */
class ReloadWaitTask implements Runnable {
    final ScriptLoader loader;

    ReloadWaitTask(ScriptLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.service.stopScript();
    }
}
