package com.nx.main.libarary.menu;

import android.view.ViewTreeObserver;

/**
 * Waits for the menu's first layout, then toggles it once.
 */
class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final FloatMenuView menuView;
    private final int duration;

    LayoutChangeListener(FloatMenuView menuView, int duration) {
        this.menuView = menuView;
        this.duration = duration;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the relayout that the toggle causes does not toggle again.
        menuView.removeLayoutListener(this);
        menuView.menuLayout.toggle(menuView.menuPosition, duration);
    }
}
