package com.nx.main.libarary.menu;

/**
 * One item of the floating menu: its icon and what a click on it does.
 */
public abstract class MenuItemInfo {
    public final int iconRes;

    protected MenuItemInfo(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * Runs on the UI thread when the item is clicked, before the menu closes.
     */
    public abstract void action();
}
