/*
 * Stand-in for the swipe detection library (com.github.pwittchen.swipe.library): see
 * SwipeListener. A touch is followed from ACTION_DOWN: while the finger moves past a small
 * distance it reports swiping, and when it is lifted past a larger distance it reports a swipe,
 * along the axis on which it moved the most.
 */
package com.github.pwittchen.swipe.library;

import android.view.MotionEvent;

public class Swipe {
    private static final float SWIPING_THRESHOLD = 20;
    private static final float SWIPED_THRESHOLD = 100;

    private SwipeListener listener;
    private float downX, downY;

    public void addListener(SwipeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true when the event was reported to the listener as a swipe or swiping.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return report(event, SWIPING_THRESHOLD, false);
            case MotionEvent.ACTION_UP:
                return report(event, SWIPED_THRESHOLD, true);
            default:
                return false;
        }
    }

    private boolean report(MotionEvent event, float threshold, boolean swiped) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (listener == null || Math.max(Math.abs(dx), Math.abs(dy)) <= threshold) {
            return false;
        }
        if (Math.abs(dx) >= Math.abs(dy)) {
            if (dx < 0) {
                if (swiped) listener.onSwipedLeft(event); else listener.onSwipingLeft(event);
            } else {
                if (swiped) listener.onSwipedRight(event); else listener.onSwipingRight(event);
            }
        } else if (dy < 0) {
            if (swiped) listener.onSwipedUp(event); else listener.onSwipingUp(event);
        } else {
            if (swiped) listener.onSwipedDown(event); else listener.onSwipingDown(event);
        }
        return true;
    }
}
