package com.nx.main.service;

import static java.nio.charset.StandardCharsets.UTF_8;
import static com.nx.main.StartApp.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jita.smzz.R;
import com.nx.assist.AssistNative;
import com.nx.assist.ui.WindowUI;
import com.nx.main.activity.MainActivity;
import com.nx.main.activity.SettingActivity;
import com.nx.main.floatview.ui.FloatBallView;
import com.nx.main.libarary.menu.FloatMenuView;
import com.nx.main.utils.AppUtils;
import com.nx.main.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<? extends MainService> ctl;
    private MainService svc;

    /** Button mode: the shipped expand_menu is "1"; only this service's resources answer "0". */
    public static class ButtonModeService extends MainService {
        private Resources res;

        @Override
        public Resources getResources() {
            Resources r = super.getResources();
            // Wrapped once and cached, so every later lookup sees the same override.
            if (res == null) res = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.expand_menu ? "0" : super.getString(id);
                }
            };
            return res;
        }
    }

    @Before
    public void setUp() {
        // Clears a UI handler that an earlier test may have set.
        AppUtils.setUiHandler(null);
    }

    @After
    public void tearDown() throws Exception {
        if (svc != null) {
            // Stop the run, wait until the stop thread is gone, then quit the worker looper, so no
            // thread outlives the test.
            svc.stopScript();
            waitState(0);
            if (svc.workerHandler != null) svc.workerHandler.getLooper().quit();
        }
        AssistNative.stop();
    }

    private void start(Class<? extends MainService> c) throws Exception {
        ctl = Robolectric.buildService(c).create().startCommand(0, 1);
        svc = ctl.get();
        // Ready once the worker thread has its handler and the script window is built.
        waitFor(() -> svc.workerHandler != null && svc.uiContentView != null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean engineRunning() {
        // A run is live only while the worker thread is inside AssistNative.run.
        for (StackTraceElement f : svc.workerThread.getStackTrace())
            if (f.getClassName().equals(AssistNative.class.getName()) && f.getMethodName().equals("run")) return true;
        return false;
    }

    private void waitState(int s) throws Exception {
        // State 0 also needs the stop thread gone; any other state needs the engine actually
        // running.
        waitFor(() -> svc.getScriptState() == s && (s == 0 ? svc.stopThread == null : engineRunning()));
    }

    private View window(Class<?> c) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews())
            if (c.isInstance(v)) return v;
        throw new AssertionError("no " + c.getSimpleName() + " on screen");
    }

    private static int icon(ViewGroup items, int i) {
        return shadowOf(((ImageView) items.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void notifiesLoadsBundledScriptAndHandsWindowToReplacedCallback() throws Exception {
        start(MainService.class);
        Notification n = shadowOf(svc).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The window title is the first line of the bundled script.
        String first = new BufferedReader(new InputStreamReader(app.getAssets().open("script.lr"), UTF_8)).readLine();
        assertEquals(first, ((WindowUI) svc.uiContentView).getTitle());
        List<View> got = new ArrayList<>();
        ServiceCallback a = v -> got.add(v), b = v -> got.add(v);
        svc.setServiceCallback(a);
        idle();
        // The first callback set receives nothing.
        assertTrue(got.isEmpty());
        svc.setServiceCallback(b);
        svc.setServiceCallback(b);
        idle();
        // Replacing it hands the window over once, even when the same callback is set twice.
        assertEquals(Collections.singletonList(svc.uiContentView), got);
    }

    @Test
    public void floatMenuItemsRunPauseResumeStopOpenAndClose() throws Exception {
        start(MainService.class);
        window(FloatBallView.class).performClick();
        ViewGroup items = (ViewGroup) ((ViewGroup) window(FloatMenuView.class)).getChildAt(0);
        assertEquals(0, svc.getScriptState());
        // Item 2 runs and stops; item 3 switches between states 1 and 2, and its icon follows.
        items.getChildAt(2).performClick();
        waitState(1);
        items.getChildAt(3).performClick();
        assertEquals(2, svc.getScriptState());
        assertEquals(R.mipmap.ic_pause, icon(items, 3));
        items.getChildAt(3).performClick();
        assertEquals(1, svc.getScriptState());
        assertEquals(R.mipmap.ic_pause_noral, icon(items, 3));
        items.getChildAt(2).performClick();
        waitState(0);
        assertEquals(R.mipmap.ic_play, icon(items, 2));
        // Item 0 opens the main activity, item 1 the settings; item 5 stops the service and clears
        // the running flag.
        items.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        items.getChildAt(1).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppUtils.setScriptRunning(svc, true);
        items.getChildAt(5).performClick();
        assertTrue(shadowOf(svc).isStoppedBySelf());
        assertFalse(AppUtils.isScriptRunning(svc));
    }

    @Test
    public void startStopIntentsVibrateAndVolumeKeyOnlyWhilePrefsOn() throws Exception {
        start(MainService.class);
        // An intent with action start runs the script, and vibrates 100 ms while the vibrate
        // switch is on.
        ctl.withIntent(new Intent().putExtra("action", "start")).startCommand(0, 2);
        waitState(1);
        Vibrator vib = app.getSystemService(Vibrator.class);
        assertEquals(100, shadowOf(vib).getMilliseconds());
        vib.cancel();
        PrefsUtils.putBooleanPref(svc, "key_vibrate_switch", false);
        ctl.withIntent(new Intent().putExtra("action", "stop")).startCommand(0, 3);
        waitState(0);
        // With the script stopped, 114 leaves it stopped, and 115 starts it only while
        // key_volswitch_script is on.
        svc.onKeyEvent(114);
        PrefsUtils.putBooleanPref(svc, "key_volswitch_script", false);
        svc.onKeyEvent(115);
        idle();
        assertEquals(0, svc.getScriptState());
        PrefsUtils.putBooleanPref(svc, "key_volswitch_script", true);
        svc.onKeyEvent(115);
        waitState(1);
        // The vibrate switch is off, so this start did not vibrate.
        assertFalse(shadowOf(vib).isVibrating());
    }

    @Test
    public void engineRunStateRestartsOrClearsTheRun() throws Exception {
        start(MainService.class);
        svc.runScript();
        waitState(1);
        // true restarts the run: the state drops to 0, then comes back to 1.
        svc.notifyRunState(true);
        // The stop thread ends the run; the new run waits for the main looper, which only waitFor turns.
        for (int i = 0; i < 100 && svc.getScriptState() != 0; i++) Thread.sleep(50);
        assertEquals(0, svc.getScriptState());
        waitState(1);
        AssistNative.stop(); // the script ends by itself
        waitFor(() -> !engineRunning());
        // The engine ending by itself leaves state 1 until notifyRunState(false) clears it.
        assertEquals(1, svc.getScriptState());
        svc.notifyRunState(false);
        waitState(0);
    }

    @Test
    public void floatButtonDragsTapsAndFollowsEngineSizeAndShownState() throws Exception {
        start(ButtonModeService.class);
        ImageView b = svc.floatButton;
        // A drag moves the button to the pointer, within 1 px of rounding. It is not a tap, so
        // nothing runs.
        touch(b, MotionEvent.ACTION_DOWN, 100, 100);
        touch(b, MotionEvent.ACTION_MOVE, 200, 300);
        touch(b, MotionEvent.ACTION_UP, 200, 300);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) b.getLayoutParams();
        assertEquals(200, lp.x, 1);
        assertEquals(300, lp.y, 1);
        idle();
        assertEquals(0, svc.getScriptState());
        // A touch with no movement is a tap and starts the script.
        touch(b, MotionEvent.ACTION_DOWN, 50, 50);
        touch(b, MotionEvent.ACTION_UP, 50, 50);
        waitState(1);
        // Sizes are in dp, so the width is 50 times the density in px.
        svc.setSize(50, 60);
        svc.setSizeUnit(0.5f, 0);
        // Disabling takes the button off its window; enabling adds it back.
        svc.setEnabled(false);
        idle();
        float d = app.getResources().getDisplayMetrics().density;
        assertEquals((int) (50 * d), lp.width);
        assertEquals((int) (60 * d), lp.height);
        assertEquals(0.5f, b.getScaleX(), 0);
        assertNull(b.getParent());
        svc.setEnabled(true);
        idle();
        assertSame(b, window(ImageView.class));
    }

    @Test
    public void debugListenerLoadsPushedScriptAndStopsIt() throws Exception {
        start(MainService.class);
        svc.runScript();
        waitState(1);
        File f = new File(svc.getFilesDir(), "pushed.lr");
        Files.write(f.toPath(), "Pushed\nprint(1)".getBytes(UTF_8));
        ScriptLoader dbg = new ScriptLoader(svc);
        // Called from another thread so that waitFor can turn the main looper while loadScript
        // waits.
        FutureTask<Integer> load = new FutureTask<>(() -> dbg.loadScript(f.getPath()));
        new Thread(load).start();
        waitFor(load::isDone);
        // 1 means loaded: the running script is replaced by the pushed one, whose first line
        // becomes the title.
        assertEquals(1, (int) load.get());
        waitState(1);
        assertEquals("Pushed", AssistNative.getUIContentView().getTitle());
        // Stopping through the loader also answers 1 and brings the state back to 0.
        assertEquals(1, dbg.stopScript());
        waitState(0);
    }
}
