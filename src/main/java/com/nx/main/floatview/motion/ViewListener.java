package com.nx.main.floatview.motion;

/**
 * Hears the steps of a DragAnimator: each step as the offsets before and after it, then the end.
 */
public interface ViewListener {
    /**
     * Offsets from the move's start; the step's delta is cur minus last.
     */
    void onPositionChanged(int lastX, int lastY, int curX, int curY);

    void onDragFinished();
}
