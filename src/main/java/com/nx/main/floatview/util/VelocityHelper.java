package com.nx.main.floatview.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Tracks the finger's speed over the floating ball, in px per second.
 */
public class VelocityHelper {
    private final VelocityTracker tracker = VelocityTracker.obtain();
    private final int flingThreshold;

    public VelocityHelper(Context context) {
        flingThreshold = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void addMovement(MotionEvent event) {
        // The window follows the finger, so only the raw screen position shows the movement.
        MotionEvent screenEvent = MotionEvent.obtain(event);
        screenEvent.setLocation(event.getRawX(), event.getRawY());
        tracker.addMovement(screenEvent);
        // Only the copy is recycled; the tracker has already taken its values.
        screenEvent.recycle();
    }

    public void compute() {
        // 1000 gives the velocity in px per second.
        tracker.computeCurrentVelocity(1000);
    }

    public float getXVelocity() {
        return tracker.getXVelocity();
    }

    public float getYVelocity() {
        return tracker.getYVelocity();
    }

    public void clear() {
        tracker.clear();
    }

    /**
     * The platform's minimum fling speed in px per second, scaled for density.
     */
    public int getFlingThreshold() {
        return flingThreshold;
    }
}
