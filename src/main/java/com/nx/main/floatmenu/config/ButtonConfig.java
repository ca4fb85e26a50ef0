package com.nx.main.floatmenu.config;

import android.view.Gravity;

/**
 * The floating ball's look and first place: icon size in px, icon, and the screen edge it starts on.
 */
public class ButtonConfig {
    public int iconSize;
    public int iconRes;
    /**
     * The edge and height the ball first appears at.
     */
    public Position params;
    /**
     * When true the ball docks half off its edge after 3 s without a touch.
     */
    public boolean autoHide = true;
    /**
     * Added to the start y given by the position, in px.
     */
    public int offset = 0;

    /**
     * size is the icon size in px.
     */
    public ButtonConfig(int size, int iconRes, Position params) {
        this.iconSize = size;
        this.iconRes = iconRes;
        this.params = params;
    }

    /**
     * A side and a vertical place, joined as Gravity bits for the window.
     */
    public enum Position {
        LEFT_TOP(Gravity.LEFT | Gravity.TOP),
        LEFT_CENTER(Gravity.LEFT | Gravity.CENTER_VERTICAL),
        LEFT_BOTTOM(Gravity.LEFT | Gravity.BOTTOM),
        RIGHT_TOP(Gravity.RIGHT | Gravity.TOP),
        RIGHT_CENTER(Gravity.RIGHT | Gravity.CENTER_VERTICAL),
        RIGHT_BOTTOM(Gravity.RIGHT | Gravity.BOTTOM);

        private final int gravity;

        Position(int gravity) {
            this.gravity = gravity;
        }

        public int getGravity() {
            return gravity;
        }
    }
}
