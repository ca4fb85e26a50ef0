package com.nx.main.activity;

import static android.os.Looper.getMainLooper;
import static com.nx.main.StartApp.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jita.smzz.R;
import com.nx.assist.ui.WindowUI;
import com.nx.main.StartApp;
import com.nx.main.service.MainService;
import com.nx.main.utils.AppUtils;
import com.nx.main.utils.ScriptUpdater;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity a;
    private MainService svc;

    @After
    public void stopScript() throws Exception {
        // Ends a run left by a test so its engine thread does not carry into the next test.
        if (svc != null && svc.getScriptState() != 0) {
            svc.stopScript();
            waitFor(() -> svc.getScriptState() == 0);
        }
    }

    private void launch() throws Exception {
        a = (MainActivity) StartApp.launch(app);
        // Ready once the script window sits in the content frame and the wait panel is gone.
        waitFor(() -> window(a) != null && a.waitPanel.getVisibility() == View.GONE);
        svc = (MainService) a.serviceHandle;
    }

    /** The one script window in the content frame (fails if windows stack). */
    private static WindowUI window(MainActivity m) {
        ViewGroup content = m.findViewById(R.id.content);
        WindowUI w = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WindowUI) {
                // Finding a second WindowUI means an old window was not removed.
                assertNull(w);
                w = (WindowUI) content.getChildAt(i);
            }
        }
        return w;
    }

    @Test
    public void windowArrivesAndStartRunsScript() throws Exception {
        launch();
        assertEquals("脚本助手", window(a).getTitle());
        assertEquals("脚本助手", ((TextView) a.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.header).getVisibility());
        a.findViewById(R.id.settings).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The start control is child 1 of the window's first child.
        View start = ((ViewGroup) window(a).getChildAt(0)).getChildAt(1);
        // the worker looper may still be starting: the button then only asks to wait
        waitFor(() -> {
            start.performClick();
            return svc.getScriptState() == 1;
        });
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        launch();
        // With the script marked running, back shows a confirm dialog instead of leaving.
        AppUtils.setScriptRunning(app, true);
        // Cancel keeps both the activity and the service.
        back(R.id.dialog_cancel);
        assertFalse(a.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());
        // Confirm finishes the activity, stops the service and clears the running flag.
        back(R.id.dialog_sure);
        assertTrue(a.isFinishing());
        assertEquals(MainService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(AppUtils.isScriptRunning(app));
    }

    private void back(int button) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void retryAfterFailedDownloadReloadsWindow() throws Exception {
        launch();
        WindowUI first = window(a);
        // The callback class cannot be reached from this package, so it is built by reflection
        // with its service.
        Constructor<?> c = Class.forName("com.nx.main.service.ScriptUpdateCallback")
                .getDeclaredConstructor(MainService.class);
        c.setAccessible(true);
        ((ScriptUpdater.Callback) c.newInstance(svc)).onResult(false);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.retryView.getVisibility());
        assertEquals(View.GONE, a.waitPanel.getVisibility());
        // Retry hides itself and shows the wait panel until the reload's window arrives.
        a.retryView.performClick();
        assertEquals(View.GONE, a.retryView.getVisibility());
        assertEquals(View.VISIBLE, a.waitPanel.getVisibility());
        // the reload's second onLoad replaces the window
        waitFor(() -> window(a) != first && a.waitPanel.getVisibility() == View.GONE);
    }

    @Test
    public void newActivityTakesOverWindow() throws Exception {
        launch();
        WindowUI w = window(a);
        // A view has one parent, so the new activity taking the window must leave the old one
        // without it.
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> window(b) == w && b.waitPanel.getVisibility() == View.GONE);
        assertNull(window(a));
    }
}
