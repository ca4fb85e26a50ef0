// Stand-in for the native script engine SDK: key presses the engine passes on.
package com.nx.assist;

public interface KeyEventListener {
    void onKeyEvent(int keyCode);
}
