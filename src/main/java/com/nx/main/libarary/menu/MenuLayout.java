package com.nx.main.libarary.menu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Lays its children on an arc around the centre icon of FloatMenuView. Closed, every child sits on
 * the centre, behind the icon; toggle moves them out onto the arc or back in.
 */
public class MenuLayout extends ViewGroup implements ValueAnimator.AnimatorUpdateListener {
    private int childSize;
    private float fromDegrees = 0;
    private float toDegrees = 360;
    // The 3x3 grid place of the icon, as in FloatMenuView.setMenuPosition.
    private int position = 5;
    private boolean expanded = false;
    // 0 keeps the children on the centre, 1 puts them on the arc.
    private float progress = 0f;
    private ValueAnimator animator;

    public MenuLayout(Context context) {
        super(context);
    }

    public void setChildSize(int size) {
        childSize = size;
        // Children are measured at this size, so a new layout is needed.
        requestLayout();
    }

    /**
     * Angles in degrees, clockwise from the right (screen y grows downwards).
     */
    public void setArc(float fromDegrees, float toDegrees, int position) {
        // e.g. 180 to 270 sweeps from the left round to the top.
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.position = position;
        requestLayout();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpand(boolean expand) {
        stopAnimation();
        // Jumps straight to the state, without the collapse callback.
        expanded = expand;
        progress = expand ? 1f : 0f;
        requestLayout();
    }

    /**
     * Opens a closed menu or closes an open one over ms. Once an animated close ends, FloatMenuView
     * collapses; with ms of 0 or less the children move at once and nothing more happens, as
     * FloatMenuView then is taking itself off the screen.
     */
    public void toggle(int position, int ms) {
        this.position = position;
        // Flipped first, so a toggle during an animation reverses it.
        expanded = !expanded;
        stopAnimation();
        float target = expanded ? 1f : 0f;
        if (ms <= 0) {
            progress = target;
            requestLayout();
            return;
        }
        // Starts from the current progress, so a reversed toggle does not jump.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(ms);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Updates from a cancelled animator are dropped.
        if (animation != animator) {
            return;
        }
        progress = (float) animation.getAnimatedValue();
        requestLayout();
        if (animation.getAnimatedFraction() >= 1f) {
            animator = null;
            // Only a finished close collapses the parent, which must be a FloatMenuView.
            if (!expanded) {
                ((FloatMenuView) getParent()).collapse();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent gives; children are always childSize square.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childSpec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int half = childSize / 2;
        // Places 1 to 9 run row by row: 1 top-left, 5 centre, 9 bottom-right.
        int column = (position - 1) % 3;
        int row = (position - 1) / 3;
        // The centre is the icon's: in the corner, on the side or in the middle of the grid place.
        int centerX = column == 0 ? half : (column == 1 ? width / 2 : width - half);
        int centerY = row == 0 ? half : (row == 1 ? height / 2 : height - half);
        // A quarter circle in a corner may use the whole side; an arc from a side or the middle
        // reaches both ways, so only half of it.
        int radius = Math.min(width, height) - childSize;
        if (column == 1 || row == 1) {
            radius /= 2;
        }

        int count = getChildCount();
        float sweep = toDegrees - fromDegrees;
        // A full circle would put the last child on the first, so it is cut into count parts.
        float step = count <= 1 ? 0 : sweep / (Math.abs(sweep) >= 360 ? count : count - 1);
        // A single child sits in the middle of the arc. e.g. 4 children over 90 degrees are 30
        // apart; over 360 they are 90 apart.
        float start = count == 1 ? fromDegrees + sweep / 2 : fromDegrees;
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(start + step * i);
            // progress scales the radius, so at 0 every child sits on the centre.
            int x = centerX + (int) Math.round(progress * radius * Math.cos(angle));
            int y = centerY + (int) Math.round(progress * radius * Math.sin(angle));
            // Centred on x, y, with sides of childSize.
            getChildAt(i).layout(x - half, y - half, x + half, y + half);
        }
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
