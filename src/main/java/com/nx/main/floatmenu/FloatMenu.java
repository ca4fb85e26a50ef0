package com.nx.main.floatmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jita.smzz.R;
import com.nx.main.floatmenu.config.ButtonConfig;
import com.nx.main.floatview.PositionStore;
import com.nx.main.floatview.ui.FloatBallView;
import com.nx.main.floatview.ui.FloatMenuClickListener;
import com.nx.main.floatview.util.DensityUtil;
import com.nx.main.floatview.util.ExpandListener;
import com.nx.main.libarary.menu.FloatMenuView;
import com.nx.main.libarary.menu.MenuConfig;
import com.nx.main.libarary.menu.MenuItemInfo;

import service.locator.core.api.ReflectHelper;
import service.locator.core.api.error.ReflectException;

/**
 * The floating control: a ball on the screen edge that a tap turns into the arc menu, in its place.
 * Both views call back here for the screen size and the ball's position.
 */
public class FloatMenu {
    /**
     * Display size in px, read again on a configuration change, so a rotation swaps the two.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * The ball's window position, which the menu opens at.
     */
    public int savedX;
    public int savedY;

    private final Context context;
    private final WindowManager windowManager;
    private final ButtonConfig buttonConfig;
    private final FloatBallView ballView;
    private final FloatMenuView menuView;
    /**
     * showing lasts from show until hide; menuOpen means the menu is on screen in the ball's
     * place.
     */
    private boolean showing = false;
    private boolean menuOpen = false;

    public FloatMenu(Context context, ButtonConfig buttonConfig, MenuConfig menuConfig) {
        this.context = context;
        this.buttonConfig = buttonConfig;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read before the views are built, so the size is set when they ask this object for it.
        readScreenSize();
        ballView = new FloatBallView(context, this, buttonConfig);
        BallClickListener ballListener = new BallClickListener(this, context);
        ballView.setOnTouchListener(ballListener);
        // Also makes the ball clickable, which it must be to receive the rest of a touch.
        ballView.setOnClickListener(ballListener);
        menuView = new FloatMenuView(context, this, menuConfig);
    }

    /**
     * The status bar's height, which window positions start below.
     */
    public int topInset() {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public int getIconSize() {
        return ballView.getIconSize();
    }

    public void savePosition() {
        try {
            // Nothing is saved when no PositionStore can be found.
            ReflectHelper.getInstance(PositionStore.class).savePosition(savedX, savedY);
        } catch (ReflectException ignored) {
        }
    }

    public void onConfigChanged(Configuration newConfig) {
        // Only the screen size is read again here.
        readScreenSize();
    }

    /**
     * With showIcon the ball is placed at the screen fractions x, y. While the menu is open the
     * menu stays and the ball waits for it to close.
     */
    public void show(boolean showIcon, float x, float y) {
        showing = true;
        if (!menuOpen) {
            ballView.attach(windowManager);
        }
        if (showIcon) {
            // Moved even while the menu is open, so the ball comes back at the new place.
            ballView.moveToRatio(x, y);
        }
    }

    public void hide() {
        showing = false;
        // Clearing menuOpen lets the next show attach the ball straight away.
        menuOpen = false;
        ballView.detach(windowManager);
        // Both are detached, whichever of them is on screen.
        menuView.detachFromWindow(windowManager);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * The menu has closed: it goes and the ball comes back, unless hide came first.
     */
    public void onMenuCollapse() {
        menuOpen = false;
        menuView.detachFromWindow(windowManager);
        // After hide, the ball stays off the screen.
        if (showing) {
            ballView.attach(windowManager);
        }
    }

    public void addItem(MenuItemInfo item) {
        menuView.addItem(item);
    }

    /**
     * Gives the menu's centre icon the ball's look; call after the items are added.
     */
    public void buildMenu() {
        // 3 dp, e.g. 6 px at density 2.0.
        int padding = DensityUtil.dpToPx(context, 3);
        menuView.iconView.setPadding(padding, padding, padding, padding);
        menuView.iconView.setImageResource(buttonConfig.iconRes);
        // The default look; setButtonBackground can change it later.
        setButtonBackground(R.drawable.circle_green);
    }

    public void setItemIcon(int index, int res) {
        menuView.setItemIcon(index, res);
    }

    /**
     * The background of both the ball and the menu's centre icon.
     */
    public void setButtonBackground(int res) {
        ballView.icon.setBackgroundResource(res);
        menuView.iconView.setBackgroundResource(res);
    }

    public void setOnMenuClickListener(FloatMenuClickListener listener) {
        menuView.setFloatMenuClick(listener);
        // The menu view has to take a touch's down for its up, the click, to reach it.
        menuView.setClickable(true);
    }

    public void setOnMenuStateListener(ExpandListener listener) {
        menuView.setOnExpandListener(listener);
    }

    public void closeMenu() {
        // Closes the menu the same way a click on its centre icon does.
        menuView.cancelAutoHide();
    }

    /**
     * A tap on the ball: the menu opens in its place.
     */
    void openMenu() {
        menuOpen = true;
        // The ball leaves before the menu comes, so only one of them is on screen.
        ballView.detach(windowManager);
        menuView.attachToWindow(windowManager);
    }

    private void readScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // In px for the current orientation.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
