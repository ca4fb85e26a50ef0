package com.nx.main.service;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The float button: a drag past the touch slop moves it, a tap starts or stops the script.
 */
class FloatButtonTouchListener implements View.OnTouchListener {
    final MainService service;
    private float downX;
    private float downY;
    private boolean dragging;

    FloatButtonTouchListener(MainService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Each touch starts as a tap.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Read here: the listener is built before the service has a context.
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Once past the slop, it stays a drag until up or cancel.
                    dragging = Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > slop;
                }
                if (dragging) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    service.windowManager.getDefaultDisplay().getMetrics(metrics);
                    // Position as screen fractions, e.g. raw x 540 on a 1080 px wide screen is
                    // 0.5.
                    service.updateOverlay(true, true,
                            event.getRawX() / metrics.widthPixels,
                            event.getRawY() / metrics.heightPixels);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a touch that never passed the slop starts or stops the script.
                if (!dragging) {
                    service.toggleScript(false);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        // Every event is consumed, so the button needs no click listener.
        return true;
    }
}
