package com.nx.main.floatview.motion;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Moves a view by (dx, dy) over a time, reporting each step and the end to its ViewListener.
 */
public class DragAnimator implements ValueAnimator.AnimatorUpdateListener {
    private final ViewListener listener;
    private ValueAnimator animator;
    private boolean running = false;
    private int dx, dy;
    private int lastX, lastY;

    public DragAnimator(ViewListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * A new move replaces one still running; 0 ms or less moves at once.
     */
    public void animateTo(int dx, int dy, int ms) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        this.dx = dx;
        this.dy = dy;
        // Steps report offsets from the move's start, so every move begins at 0, 0.
        lastX = lastY = 0;
        running = true;
        if (ms <= 0) {
            // An immediate move is one full step, and the end is reported before this returns.
            step(1f, true);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ms);
        // Fast at first, slowing towards the target.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Updates from a cancelled animator are dropped.
        if (animation != animator) {
            return;
        }
        step((float) animation.getAnimatedValue(), animation.getAnimatedFraction() >= 1f);
    }

    private void step(float value, boolean done) {
        // Rounded per step, so the deltas add up to exactly dx, dy: e.g. dx 10 over values 0.33
        // then 1 gives 3, then 7.
        int curX = Math.round(dx * value);
        int curY = Math.round(dy * value);
        listener.onPositionChanged(lastX, lastY, curX, curY);
        lastX = curX;
        lastY = curY;
        if (done) {
            // Cleared before onDragFinished, so the listener may start another move.
            animator = null;
            running = false;
            listener.onDragFinished();
        }
    }
}
