package com.nx.main.service;

import android.content.Intent;

import com.nx.main.activity.SettingActivity;
import com.nx.main.libarary.menu.MenuItemInfo;

/**
 * Opens the settings screen.
 */
class SettingsMenuItem extends MenuItemInfo {
    final MainService service;

    SettingsMenuItem(MainService service, int iconRes) {
        super(iconRes);
        this.service = service;
    }

    @Override
    public void action() {
        Intent intent = new Intent(service, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }
}
