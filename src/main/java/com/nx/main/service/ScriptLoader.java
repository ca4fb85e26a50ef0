package com.nx.main.service;

import com.nx.assist.AssistNative;
import com.nx.assist.DebugListener;
import com.nx.main.utils.ScriptKey;

class ScriptLoader implements DebugListener {

    /**
     * Owning service; every call below reads or changes its script state flags.
     */
    final MainService service;

    ScriptLoader(MainService service) {
        this.service = service;
    }

    @Override
    public int loadScript(String path) {
        service.stopScript();
        // Zero from the native load means success. The wait loop polls the loaded flag for at most
        // 2000 ms in 300 ms steps, then gives up with 0.
        if (AssistNative.load(ScriptKey.get("script"), path) == 0) {
            long time = System.currentTimeMillis();
            while (service.scriptLoaded) {
                service.mainHandler.post(new ReloadWaitTask(this));
                // Returns 0 while the flag is still set after two seconds, so runScript is
                // skipped.
                if (System.currentTimeMillis() - time > 2000) return 0;
                try {
                    Thread.sleep(300);
                } catch (Exception ignored) {
                }
            }
            // Reached only once the flag has cleared, so runScript posts a fresh run.
            service.runScript();
            return 1;
        }
        return 0;
    }

    @Override
    public int stopScript() {
        service.stopScript();
        return 1;
    }

    @Override
    public int onDebugEvent(String v1, String v2, String v3) {
        return 0;
    }

    @Override
    public int onDebugMessage(String v1) {
        return 0;
    }
}
