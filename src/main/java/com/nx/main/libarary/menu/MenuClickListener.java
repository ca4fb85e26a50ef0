package com.nx.main.libarary.menu;

import android.view.View;

/**
 * A click on the centre icon closes the menu.
 */
class MenuClickListener implements View.OnClickListener {
    private final FloatMenuView menuView;

    MenuClickListener(FloatMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View v) {
        // The menu's close path, also taken by item clicks and by Back.
        menuView.cancelAutoHide();
    }
}
