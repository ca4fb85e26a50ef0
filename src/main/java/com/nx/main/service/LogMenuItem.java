package com.nx.main.service;

import com.nx.main.libarary.menu.MenuItemInfo;
import com.nx.main.utils.LogWindow;

/**
 * Shows the log window.
 */
class LogMenuItem extends MenuItemInfo {
    final MainService service;

    LogMenuItem(MainService service, int iconRes) {
        super(iconRes);
        this.service = service;
    }

    @Override
    public void action() {
        new LogWindow(service).show();
    }
}
