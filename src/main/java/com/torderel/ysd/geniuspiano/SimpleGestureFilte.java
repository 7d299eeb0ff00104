package com.torderel.ysd.geniuspiano;

/**
 * Type of tut2's unused gesture field; tut2 detects its swipes through Swipe.
 */
public class SimpleGestureFilte {
}
