package com.nx.main.floatview.motion;

import com.nx.main.floatview.ui.FloatBallView;

/**
 * Runs the ball's auto-hide after a delay, or drops it.
 */
public interface DelayedHandler {
    /**
     * ms is the delay before the auto-hide runs.
     */
    void schedule(FloatBallView view, long ms);

    void cancel(FloatBallView view);
}
