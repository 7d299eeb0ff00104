/*
 * Stand-in for the swipe detection library (com.github.pwittchen.swipe.library), which no
 * registry here serves: a small working swipe detector with the calls that tut2 makes.
 */
package com.github.pwittchen.swipe.library;

import android.view.MotionEvent;

/**
 * Left, right, up and down name the way the finger moves.
 */
public interface SwipeListener {
    void onSwipingLeft(MotionEvent event);

    void onSwipedLeft(MotionEvent event);

    void onSwipingRight(MotionEvent event);

    void onSwipedRight(MotionEvent event);

    void onSwipingUp(MotionEvent event);

    void onSwipedUp(MotionEvent event);

    void onSwipingDown(MotionEvent event);

    void onSwipedDown(MotionEvent event);
}
