package com.nx.main.service;

import com.nx.main.floatview.util.ExpandListener;

/**
 * Keeps the service's overlayVisible in step with the menu.
 */
class MenuStateListener implements ExpandListener {
    final MainService service;

    MenuStateListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onExpand() {
        service.overlayVisible = true;
    }

    @Override
    public void onCollapse() {
        service.overlayVisible = false;
    }
}
