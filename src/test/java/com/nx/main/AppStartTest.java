package com.nx.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.nx.main.activity.MainActivity;
import com.nx.main.service.MainService;
import com.nx.main.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstLaunchStartsServiceOnlyWithAutorun() {
        App app = (App) RuntimeEnvironment.getApplication();
        ShadowApplication sa = shadowOf(app);
        // Robolectric's App.onCreate was a first launch with script_boot_luncher "0"
        assertNull(sa.getNextStartedService());
        assertFalse(AppUtils.isScriptRunning(app));
        // Autorun on and key_launched removed, so the next onCreate counts as a first launch
        // again.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("key_autorun_switch", true).remove("key_launched").commit();
        // A first launch with autorun on starts the service and marks the script running.
        app.onCreate();
        assertService(sa.getNextStartedService());
        assertTrue(AppUtils.isScriptRunning(app));
        // The launcher activity finishes at once but still starts the service.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(a.isFinishing());
        assertService(sa.getNextStartedService());
        assertEquals(0, AppUtils.getLaunchState());
        // key_launched is now set, so this onCreate is not a first launch and starts nothing.
        app.onCreate();
        assertNull(sa.getNextStartedService());
    }

    private static void assertService(Intent i) {
        assertEquals(MainService.class.getName(), i.getComponent().getClassName());
    }
}
