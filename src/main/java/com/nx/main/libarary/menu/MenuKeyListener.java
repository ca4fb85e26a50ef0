package com.nx.main.libarary.menu;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back closes the menu when the key goes up.
 */
class MenuKeyListener implements View.OnKeyListener {
    private final FloatMenuView menuView;

    MenuKeyListener(FloatMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The down is consumed too, so Back reaches nothing else while the menu listens.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            menuView.cancelAutoHide();
        }
        return true;
    }
}
