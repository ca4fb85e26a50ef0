package com.nx.main.service;

import com.nx.main.libarary.menu.MenuItemInfo;
import com.nx.main.utils.AppUtils;

/**
 * Clears the running flag and stops the service.
 */
class CloseMenuItem extends MenuItemInfo {
    final MainService service;

    CloseMenuItem(MainService service, int iconRes) {
        super(iconRes);
        this.service = service;
    }

    @Override
    public void action() {
        // Cleared before stopping, so the run is not resumed on the next start.
        AppUtils.setScriptRunning(service, false);
        service.stopSelf();
    }
}
