package com.nx.main.floatmenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A click on the ball opens the menu, unless the touch that made it dragged the ball: the window
 * follows the finger, so a drag ends in a click as well.
 */
class BallClickListener implements View.OnClickListener, View.OnTouchListener {
    private final FloatMenu floatMenu;
    private final int touchSlop;
    private float downX, downY;
    private boolean tap = true;

    BallClickListener(FloatMenu floatMenu, Context context) {
        this.floatMenu = floatMenu;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            // Each touch starts as a tap; only movement past the slop from the down point turns it
            // into a drag.
            tap = true;
        } else if (Math.abs(event.getRawX() - downX) > touchSlop
                || Math.abs(event.getRawY() - downY) > touchSlop) {
            // Once false, it stays false until the next down, even if the finger comes back.
            tap = false;
        }
        // The ball's own onTouchEvent still gets every event.
        return false;
    }

    @Override
    public void onClick(View v) {
        // A click that ends a drag is dropped.
        if (tap) {
            floatMenu.openMenu();
        }
    }
}
