package com.nx.main.libarary.menu;

/**
 * Sizes of the floating menu in px: the square window holding the arc, and each item.
 */
public class MenuConfig {
    /**
     * buttonSize is the side of the square window; childSize is each item's side.
     */
    public final int buttonSize;
    public final int childSize;

    public MenuConfig(int buttonSize, int childSize) {
        this.buttonSize = buttonSize;
        this.childSize = childSize;
    }
}
