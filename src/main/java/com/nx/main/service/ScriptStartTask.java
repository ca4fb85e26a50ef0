package com.nx.main.service;

import com.nx.main.utils.AppUtils;
import com.nx.main.utils.PrefsUtils;

class ScriptStartTask implements Runnable {
    final RunScriptTask owner;

    ScriptStartTask(RunScriptTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs the start side effects: shows the menu at the right edge, half way down, and an
        // optional tip.
        owner.service.updateOverlay(true, false,1f,0.5f);
        if (AppUtils.isTipEnabled(owner.service)) {
            AppUtils.runInBackground("开始运行");
        }
        PrefsUtils.getBoolean(
                owner.service.getApplicationContext(),
                "key_vibrate_switch",
                true);
        // Switches the icons to the running state and resumes native execution.
        owner.service.showResumedState();
    }
}
