package com.nx.main.floatview;

/**
 * Keeps the floating ball's place between runs; found through ReflectHelper.
 */
public interface PositionStore {
    /**
     * x and y are the ball's window position in px.
     */
    void savePosition(int x, int y);

    /**
     * {x, y}, or {-1, -1} when nothing is saved.
     */
    int[] getPosition();
}
