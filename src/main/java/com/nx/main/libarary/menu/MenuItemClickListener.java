package com.nx.main.libarary.menu;

import android.view.View;

/**
 * A click on an item runs its action, then closes the menu.
 */
class MenuItemClickListener implements View.OnClickListener {
    private final FloatMenuView menuView;
    private final MenuItemInfo item;

    MenuItemClickListener(FloatMenuView menuView, MenuItemInfo item) {
        this.menuView = menuView;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The action runs before the close starts; if it throws, the menu stays open.
        item.action();
        menuView.cancelAutoHide();
    }
}
