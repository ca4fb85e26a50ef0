package com.nx.main.service;

import com.nx.main.floatview.ui.FloatMenuClickListener;

/**
 * A touch on the open menu outside its items closes it.
 */
class MenuClickListener implements FloatMenuClickListener {
    final MainService service;

    MenuClickListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onMenuClick(int rx, int ry) {
        service.floatMenu.closeMenu();
    }
}
