package com.nx.main.service;

import com.nx.main.libarary.menu.MenuItemInfo;

/**
 * Pauses or resumes the script.
 */
class PauseMenuItem extends MenuItemInfo {
    final MainService service;

    PauseMenuItem(MainService service, int iconRes) {
        super(iconRes);
        this.service = service;
    }

    @Override
    public void action() {
        service.pauseScript();
    }
}
