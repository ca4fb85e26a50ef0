/*
 * Draws a floating button with an arc-shaped menu of item icons and places it as a window through
 * WindowManager. attachToWindow reads the host's saved point. computeLayout snaps the window to
 * the left or right edge and picks a grid position. setMenuPosition aligns the icon and menu and
 * sets the arc, and expand toggles the menu with animation. Handler message 1 closes the menu
 * after autoHideDelay, and each touch restarts that countdown. A null config makes the constructor
 * return before the handler, icon and menu exist.
 */
package com.nx.main.libarary.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jita.smzz.R;
import com.nx.assist.AssistUtil;
import com.nx.main.floatmenu.FloatMenu;
import com.nx.main.floatview.MenuConfigFactory;
import com.nx.main.floatview.ui.FloatMenuClickListener;
import com.nx.main.floatview.util.ExpandListener;

public class FloatMenuView extends FrameLayout {
    MenuLayout menuLayout;
    /**
     * Read from the host on each attach; computeLayout uses half of it to turn savedY into the
     * icon's vertical centre.
     */
    private int iconSize;
    private WindowManager.LayoutParams windowParams;
    private final long autoHideDelay = 6000;//自动隐藏时间(ms)
    private int animDuration = 250;//动画时间(ms)


    public ImageView iconView;
    private MenuConfig config;
    private ExpandListener expandListener = null;
    private boolean attached = false;
    private boolean keyListenerEnabled = true;
    /**
     * A cell of a 3x3 grid numbered row by row, from 1 (top-left) to 9 (bottom-right). It is
     * chosen by computeLayout and used by setMenuPosition and menuLayout.toggle.
     */
    int menuPosition;
    private FloatMenuClickListener floatMenuClickListener = null;
    /**
     * Supplies the saved position, screen size and icon size, and is notified when the menu
     * collapses.
     */
    FloatMenu host;

    private Handler handler = null;
    private int childSize;
    private int buttonSize;

    public FloatMenuView(Context context, FloatMenu host, MenuConfig config) {
        super(context);
        this.host = host;
        if (config == null) return;
        handler = new MenuAutoHideHandler(this);
        this.config = config;
        // buttonSize is the side of the square window and of the menu layout; childSize sizes the
        // icon and is passed to the menu for its items.
        buttonSize = this.config.buttonSize;
        childSize = this.config.childSize;
        initViews(context);
        menuLayout.setChildSize(childSize);


    }

    // 消息1:自动隐藏菜单
    private void scheduleAutoHide() {
        // Clearing any pending hide first makes each call restart the full 6000 ms countdown
        // instead of queuing several hides.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessageDelayed(1, autoHideDelay);

    }


    private void initWindowParams(Context context) {
        windowParams = MenuConfigFactory.createWindowParams(context, keyListenerEnabled);
    }

    /**
     * Only observes touches: the superclass result is returned unchanged, and ACTION_MOVE does
     * nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int rx = (int) event.getRawX();
        int ry = (int) event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scheduleAutoHide();
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                scheduleAutoHide();
                // Passes raw screen coordinates, not view-local ones, to the listener.
                if (floatMenuClickListener != null) floatMenuClickListener.onMenuClick(rx, ry);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setFloatMenuClick(FloatMenuClickListener listener) {
        floatMenuClickListener = listener;
    }

    public void setOnExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    private void initViews(Context context) {
        initWindowParams(context);
        // The window starts as a buttonSize square, the same size as the menu layout.
        windowParams.width = windowParams.height = buttonSize;
        createMenuLayout(context);

        createIcon(context);
        iconView.setOnClickListener(new MenuClickListener(this));
        // Focusable in touch mode, so the view can receive key events while the key listener is
        // set.
        if (keyListenerEnabled) {
            setOnKeyListener(new MenuKeyListener(this));
            setFocusableInTouchMode(true);
        }
    }

    public void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeGlobalOnLayoutListener is the only removal call before API 16; later levels use
        // the renamed method.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
            getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        else
            getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public void detachFromWindow(WindowManager windowManager) {
        if (attached) {
            // A duration of 0 collapses an open menu with no animation; a closed menu is left alone.
            expand(0);
            menuLayout.setVisibility(View.GONE);
            // Before removal, the menu is collapsed and set to GONE, so it is closed on the next
            // attach.
            if (getContext() instanceof Activity)
                windowManager.removeViewImmediate(this);
            else
                windowManager.removeView(this);
            // Resetting the flag lets attachToWindow add the view again; WindowManager.addView
            // would throw for a view already added.
            attached = false;
        }

    }
    public void removeAllItems()
    {
        menuLayout.removeAllViews();
    }
    public void attachToWindow(WindowManager windowManager) {
        if (!attached) {
            iconSize = host.getIconSize();
            windowParams.x = host.savedX;
        // Centres the window vertically on savedY. computeLayout may then overwrite x and y.
        windowParams.y = host.savedY - buttonSize / 2;
        menuPosition = computeLayout(windowParams);
        setMenuPosition(menuPosition);
        // detachFromWindow collapsed the menu, so this toggle opens it with animation on each
        // attach.
        expand(animDuration);
        windowManager.addView(this, windowParams);
        attached = true;
        }



    }

    private void createMenuLayout(Context context) {

        menuLayout = new MenuLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(buttonSize, buttonSize);
        addView(menuLayout, layoutParams);
        // INVISIBLE keeps its layout slot until expand makes it visible.
        menuLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Tells the host first, then clears the menu's expanded state without animation.
     */
    public void collapse() {
        host.onMenuCollapse();
        menuLayout.setExpand(false);

    }

    public boolean isExpanded() {
        return menuLayout.isExpanded();
    }

    private void createIcon(Context context) {
        iconView = new ImageView(context);
        // Sized like the items: iconSize is only read from the host in attachToWindow.
        LayoutParams params = new LayoutParams(childSize, childSize);
        addView(iconView, params);

    }


    private void expand(int duration) {
        // If duration is 0 or less, only an open menu is acted on (it closes); a closed menu stays
        // closed.
        if (!menuLayout.isExpanded() && duration <= 0) return;
        menuLayout.setVisibility(View.VISIBLE);
        // The listener is told which way the menu is toggling; setOnExpandListener must have been
        // called before any expand.
        if (menuLayout.isExpanded()) {
            expandListener.onCollapse();
        } else {
            expandListener.onExpand();
            // Only opening starts the auto-hide countdown.
            scheduleAutoHide();
        }
        // A width of 0 means the view has not been laid out yet, as on first attach. The toggle is
        // then handed to a global-layout listener with the same duration.
        if (getWidth() == 0) {

            ViewTreeObserver viewTreeObserver = getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new LayoutChangeListener(this, duration));
        } else menuLayout.toggle(menuPosition, duration);

    }

    /**
     * Removes a pending hide, and closes the menu with animation if it is open; a closed menu is
     * left as is.
     */
    public void cancelAutoHide() {
        if (handler.hasMessages(1))
            handler.removeMessages(1);
        if (menuLayout.isExpanded()) expand(animDuration);
    }

    public void addItem(MenuItemInfo itemInfo)
    {
        if (config==null)return;
        // Items are appended in call order, so setItemIcon's 0-based index counts addItem calls
        // since the last removeAllItems.
        ImageView itemView=new ImageView(getContext());
        itemView.setBackgroundResource(R.drawable.circle_green);
        // Pads the icon 8 dp on every side inside its green circle.
        itemView.setPadding(AssistUtil.dpToPx(getContext(),8.0F),AssistUtil.dpToPx(getContext(),8.0F),AssistUtil.dpToPx(getContext(),8.0F),AssistUtil.dpToPx(getContext(),8.0F));
        itemView.setImageResource(itemInfo.iconRes);
        menuLayout.addView(itemView);
        itemView.setOnClickListener(new MenuItemClickListener(this,itemInfo));
    }
    public void setItemIcon(int item,int icon)
    {
        // An index out of range gives a null child, and a child of another type fails the cast;
        // the catch ignores both.
        try{
            ((ImageView)menuLayout.getChildAt(item)).setImageResource(icon);

        }
        catch (Exception e){}
    }

    /**
     * Icon and menu get the same gravity, so the arc centres on the icon's corner or edge. The arc
     * bounds are in degrees: 4 spans 270 to 450, a 180-degree range past 360, and 5 spans the full
     * 360. A value outside 1 to 9 leaves the gravity unchanged.
     */
    public void setMenuPosition(int menuPosition) {
        FrameLayout.LayoutParams mLayoutParams = (LayoutParams) menuLayout.getLayoutParams();
        FrameLayout.LayoutParams iconLayoutParams = (LayoutParams) iconView.getLayoutParams();
        switch (menuPosition) {
            case 1:
                iconLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                menuLayout.setArc(0, 90, menuPosition);
                break;
            case 2:
                iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                menuLayout.setArc(0, 180, menuPosition);
                break;
            case 3:
                iconLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                mLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                menuLayout.setArc(90, 180, menuPosition);
                break;
            case 4:
                iconLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                mLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                menuLayout.setArc(270, 450, menuPosition);
                break;
            case 5:
                iconLayoutParams.gravity = Gravity.CENTER;
                mLayoutParams.gravity = Gravity.CENTER;
                menuLayout.setArc(0, 360, menuPosition);
                break;
            case 6:
                iconLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                mLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                menuLayout.setArc(90, 270, menuPosition);
                break;
            case 7:
                iconLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                mLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                menuLayout.setArc(270, 360, menuPosition);
                break;
            case 8:
                iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                menuLayout.setArc(180, 360, menuPosition);
                break;
            case 9:
                iconLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                mLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                menuLayout.setArc(180, 270, menuPosition);
                break;
        }
        iconView.setLayoutParams(iconLayoutParams);
        menuLayout.setLayoutParams(mLayoutParams);
    }

    /**
     * 计算菜单位置并更新窗口位置
     *
     * @param windowParams 悬浮窗口属性
     * @return 菜单显示位置(1/3/4/6/7/9)
     */
    public int computeLayout(WindowManager.LayoutParams windowParams) {
        // Example: a 1080x1920 screen with buttonSize 600, iconSize 100 and a saved point of (100,
        // 500). Then y = 550 and leftThird = 360, so x becomes 0. Since 550 is neither at most 300
        // nor above 1620, position 4 is chosen and windowParams.y becomes 250.
        int halfIcon = iconSize / 2;
        int screenWidth = host.screenWidth;
        int screenHeight = host.screenHeight;
        int y=host.savedY + halfIcon;
        int x=host.savedX;
        int leftThird = screenWidth / 3;
        int rightThird = screenWidth * 2 / 3;
        int menuPosition = 6;
        if (x <= leftThird) {
            x = 0;
            // Near the top edge, y -= halfIcon brings y back to savedY, so the window's top lines
            // up with the icon's top.
            if (y <= buttonSize / 2) {
                menuPosition = 1;
                y -= halfIcon;
            } else if (y > screenHeight - buttonSize / 2) {
                menuPosition = 7;
                // This equals savedY + iconSize - buttonSize, which puts the window's bottom at
                // the icon's bottom.
                y = y - buttonSize + halfIcon;
            } else {
                menuPosition = 4;
                y -= buttonSize / 2;
            }
        } else if (x >= rightThird) {
            // Pins the window's right edge to the screen edge. The right-middle case keeps the
            // default position 6.
            x = screenWidth - buttonSize;
            if (y <= buttonSize / 2) {
                menuPosition = 3;
                y -= halfIcon;
            } else if (y > screenHeight - buttonSize / 2) {
                menuPosition = 9;
                y = y - buttonSize + halfIcon;
            } else {
                y -= buttonSize / 2;
            }
        } else {
            // In the middle third, 6 is returned and windowParams is left untouched, so the window
            // keeps the x and y that attachToWindow set.
            return menuPosition;
        }
        windowParams.x = x;
        windowParams.y = y;
        return menuPosition;
    }

}
