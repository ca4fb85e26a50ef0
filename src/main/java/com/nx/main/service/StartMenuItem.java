package com.nx.main.service;

import com.nx.main.libarary.menu.MenuItemInfo;

/**
 * Starts or stops the script.
 */
class StartMenuItem extends MenuItemInfo {
    final MainService service;

    StartMenuItem(MainService service, int iconRes) {
        super(iconRes);
        this.service = service;
    }

    @Override
    public void action() {
        service.toggleScript(false);
    }
}
