// Stand-in for the native script engine SDK: the script's size requests for the floating control.
package com.nx.assist;

public interface LayoutListener {
    void setSizeUnit(float size, int unit);

    void setSize(float width, float height);
}
