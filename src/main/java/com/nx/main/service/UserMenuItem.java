package com.nx.main.service;

import android.content.Intent;

import com.nx.main.activity.MainActivity;
import com.nx.main.libarary.menu.MenuItemInfo;

/**
 * Opens the main screen.
 */
class UserMenuItem extends MenuItemInfo {
    final MainService service;

    UserMenuItem(MainService service, int iconRes) {
        super(iconRes);
        this.service = service;
    }

    @Override
    public void action() {
        Intent intent = new Intent(service, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }
}
