package com.nx.main.floatview.ui;

/**
 * Hears a touch on the open menu that no item took, with its raw screen coordinates.
 */
public interface FloatMenuClickListener {
    /**
     * rx and ry are raw screen px, not relative to the menu view.
     */
    void onMenuClick(int rx, int ry);
}
