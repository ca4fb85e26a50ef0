package com.nx.main.floatmenu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jita.smzz.R;
import com.nx.assist.AssistNative;
import com.nx.main.floatmenu.config.ButtonConfig;
import com.nx.main.floatview.ui.FloatBallView;
import com.nx.main.floatview.util.ExpandListener;
import com.nx.main.libarary.menu.FloatMenuView;
import com.nx.main.libarary.menu.MenuConfig;
import com.nx.main.libarary.menu.MenuItemInfo;
import com.nx.main.service.MainService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;

/** Screen 320x470, top inset 24; ball 35 px, menu window 180 px. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WindowManager wm = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
    private int actions;
    private MainService service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            // workerHandler is private here, so it is read by reflection. The loop waits up to 5 s
            // for it to exist so its looper can be quit.
            Field worker = MainService.class.getDeclaredField("workerHandler");
            worker.setAccessible(true);
            for (int i = 0; i < 100 && worker.get(service) == null; i++) {
                idle(50);
                Thread.sleep(50);
            }
            ((Handler) worker.get(service)).getLooper().quit();
        }
        // Stops the native engine so no run outlasts the test.
        AssistNative.stop();
    }

    private FloatMenu floatMenu() {
        FloatMenu m = new FloatMenu(app, new ButtonConfig(35, R.mipmap.ic_launcher, ButtonConfig.Position.RIGHT_CENTER), new MenuConfig(180, 35));
        m.addItem(new MenuItemInfo(R.mipmap.ic_user) {
            @Override
            public void action() {
                actions++;
            }
        });
        m.buildMenu();
        m.setOnMenuStateListener(new ExpandListener() {
            public void onExpand() {}
            public void onCollapse() {}
        });
        // The fractions place the ball: x 1 is the right edge and y 0.5 the middle.
        m.show(true, 1f, 0.5f);
        idle(0);
        return m;
    }

    @Test
    public void ballDocksHidesOpensMenuThatClosesOnTimeBackAndItem() {
        floatMenu();
        View ball = window(FloatBallView.class);
        // Docked right: 320 - 35 = 285.
        assertEquals(285, x(ball));
        // A slow drag left to x 110 over 2 s ends in the left half.
        drag(ball, 0, 300, 1000, 120, 2000, 110);
        idle(2800);
        // Released in the left half, the ball snaps to x 0.
        assertEquals(0, x(ball));
        idle(500);
        // After the hide delay it tucks half off screen: -35 / 2 gives -17.
        assertEquals(-17, x(ball));

        View menu = open(ball);
        // At 5.4 s the menu is still open; by 6 s it has closed itself.
        idle(5400);
        assertSame(menu, window(FloatMenuView.class));
        idle(600);
        assertBallBack(ball);
        open(ball);
        // Back, down and up, closes the menu and brings the ball back.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertBallBack(ball);
        open(ball);
        ((ViewGroup) ((ViewGroup) menu).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(1, actions);
        assertBallBack(ball);
        // The window shown again re-docks, and auto-hide follows 3 s later.
        ((ViewRootImpl) ball.getParent()).dispatchAppVisibility(true);
        idle(3300);
        assertEquals(-17, x(ball));
    }

    @Test
    public void menuOpensAwayFromTheEdgeItsBallIsOn() {
        FloatMenu m = floatMenu();
        int l = Gravity.LEFT, r = Gravity.RIGHT, t = Gravity.TOP, c = Gravity.CENTER_VERTICAL, b = Gravity.BOTTOM;
        // savedX, savedY -> icon gravity (positions 1,4,7,3,6,9,6) and window x, y
        int[][] rows = {{-17, 0, l | t, 0, 0}, {0, 200, l | c, 0, 127}, {0, 435, l | b, 0, 289},
                {303, 0, r | t, 140, 0}, {285, 200, r | c, 140, 127}, {285, 435, r | b, 140, 289},
                {150, 200, r | c, 150, 110}};
        for (int[] row : rows) {
            m.savedX = row[0];
            m.savedY = row[1];
            m.openMenu();
            FloatMenuView menu = window(FloatMenuView.class);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) menu.getLayoutParams();
            String at = row[0] + "," + row[1];
            assertEquals(at, row[2], ((FrameLayout.LayoutParams) menu.iconView.getLayoutParams()).gravity);
            assertEquals(at, row[3], p.x);
            assertEquals(at, row[4], p.y);
            // Lets the menu open, then close, before the next row.
            idle(300);
            m.closeMenu();
            idle(300);
            assertNull(window(FloatMenuView.class));
        }
    }

    @Test
    public void releaseDocksOnFlingOrPastEdgeElseSnaps() {
        floatMenu();
        View ball = window(FloatBallView.class);
        // Slow release at x 190, in the right half (over 160).
        drag(ball, 0, 300, 1000, 200, 2000, 190);
        idle(300);
        assertEquals("slow release in the right half snaps without docking", 285, x(ball));
        drag(ball, 0, 300, 1000, 5, 2000, 5);
        idle(300);
        assertEquals("past the left edge docks", -17, x(ball));
        drag(ball, 0, 0, 1000, 12, 2000, 12);
        idle(300);
        assertEquals("a touch on a docked ball pulls it on screen", 0, x(ball));
        // Moves of 10 px every 10 ms are fast enough to count as a fling, so the ball docks rather
        // than snapping to 0.
        drag(ball, 0, 10, 1000, 140, 1010, 130, 1020, 120, 1030, 110);
        idle(300);
        assertEquals("a fast fling left docks", -17, x(ball));
    }

    @Test
    public void updateOverlayClampsFractions() {
        // Starting the service puts the ball overlay on screen.
        service = Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
        idle(0);
        View ball = window(FloatBallView.class);
        service.updateOverlay(true, true, -0.5f, -1f);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals("x<0 -> right edge", 285, p.x);
        assertEquals("y<0 -> top, ball centred on it", -17, p.y);
    }

    private View open(View ball) {
        // Down and up at the same spot is a tap, which opens the menu in place of the ball.
        drag(ball, 0, 10, 50, 10);
        idle(300);
        View menu = window(FloatMenuView.class);
        assertNotNull(menu);
        assertNull(window(FloatBallView.class));
        return menu;
    }

    private void assertBallBack(View ball) {
        idle(300);
        assertNull(window(FloatMenuView.class));
        assertSame(ball, window(FloatBallView.class));
    }

    /** Pairs of (time ms, raw x) at y 10: down at the first, moves, up at the last. */
    private static void drag(View v, int... tx) {
        for (int i = 0; i < tx.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Arguments: downTime 0, event time, action, x, y, meta state.
            v.dispatchTouchEvent(MotionEvent.obtain(0, tx[i], action, tx[i + 1], 10, 0));
        }
        // The up event repeats the time and place of the last pair.
        int n = tx.length - 2;
        v.dispatchTouchEvent(MotionEvent.obtain(0, tx[n], MotionEvent.ACTION_UP, tx[n + 1], 10, 0));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T window(Class<T> type) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(v)) return (T) v;
        }
        return null;
    }

    private static int x(View v) {
        return ((WindowManager.LayoutParams) v.getLayoutParams()).x;
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
