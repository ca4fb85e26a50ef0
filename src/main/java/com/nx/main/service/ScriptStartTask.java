package com.nx.main.service;

import android.content.Context;
import android.os.Vibrator;

import com.nx.main.utils.AppUtils;
import com.nx.main.utils.PrefsUtils;

class ScriptStartTask implements Runnable {
    final RunScriptTask owner;

    ScriptStartTask(RunScriptTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs the start side effects: shows the menu at the right edge, half way down, an
        // optional tip and an optional short vibration.
        owner.service.updateOverlay(true, false,1f,0.5f);
        if (AppUtils.isTipEnabled(owner.service)) {
            AppUtils.showToast("开始运行");
        }
        if (PrefsUtils.getBooleanPref(
                owner.service.getApplicationContext(),
                "key_vibrate_switch",
                true)) {
            Vibrator vibrator = (Vibrator) owner.service.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(100);
            }
        }
        // Switches the icons to the running state and resumes native execution.
        owner.service.showRunningState();
    }
}
