// Stand-in for the native script engine SDK: the script's show/hide requests for the floating control.
package com.nx.assist;

public interface VisibilityListener {
    void setEnabled(boolean enabled);
}
