package com.nx.main.floatview.util;

/**
 * Hears the floating menu open and close.
 */
public interface ExpandListener {
    void onExpand();

    void onCollapse();
}
