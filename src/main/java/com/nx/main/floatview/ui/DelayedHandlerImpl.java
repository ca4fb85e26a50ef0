package com.nx.main.floatview.ui;

import android.os.Handler;
import android.os.Looper;

import com.nx.main.floatview.motion.DelayedHandler;

/**
 * The ball's auto-hide: after the delay it docks the ball half off its nearest edge.
 */
public class DelayedHandlerImpl implements DelayedHandler, Runnable {
    /**
     * Main looper, so the dock runs on the UI thread whoever schedules it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FloatBallView ballView;

    public DelayedHandlerImpl(FloatBallView ballView) {
        this.ballView = ballView;
    }

    @Override
    public void schedule(FloatBallView view, long ms) {
        // At most one hide is pending: rescheduling restarts the delay.
        handler.removeCallbacks(this);
        handler.postDelayed(this, ms);
    }

    @Override
    public void cancel(FloatBallView view) {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        ballView.dockHorizontal(true, true);
    }
}
