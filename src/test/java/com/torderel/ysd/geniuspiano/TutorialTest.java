/*
 * Checks the three intro screens under Robolectric. tut2 changes its slide image on horizontal
 * swipes, ViewPagerActivity pages through an adapter of four pages, and Loading finishes by itself
 * after a delay. Swipes are built from down, move and up events sent to the views. Both tutorials
 * ignore back but close through their close buttons.
 */
package com.torderel.ysd.geniuspiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends PianoTest {

    @Test
    public void tut2SwipesBetweenItsFourSlides() {
        tut2 tut = Robolectric.buildActivity(tut2.class, fromMenu(R.id.tut)).setup().get();
        ImageView slide = tut.findViewById(R.id.imageView3);
        // Four leftward swipes go 02, 03, 04, then stay at 04. Four rightward ones go 03, 02, 01,
        // then stay at 01, so the slide index stops at both ends.
        int[] expected = {R.drawable.slide02, R.drawable.slide03, R.drawable.slide04, R.drawable.slide04,
                R.drawable.slide03, R.drawable.slide02, R.drawable.slide01, R.drawable.slide01};
        assertEquals(R.drawable.slide01, shadowOf(slide.getDrawable()).getCreatedFromResId());
        for (int i = 0; i < expected.length; i++) {
            View screen = tut.getWindow().getDecorView();
            // Each swipe crosses 240 pixels at a fixed y, with a move halfway. The first four go
            // from 280 to 40 (left), and the rest go back.
            float from = i < 4 ? 280 : 40, to = i < 4 ? 40 : 280;
            touch(screen, MotionEvent.ACTION_DOWN, from, 200);
            touch(screen, MotionEvent.ACTION_MOVE, (from + to) / 2, 200);
            touch(screen, MotionEvent.ACTION_UP, to, 200);
            assertEquals(expected[i], shadowOf(slide.getDrawable()).getCreatedFromResId());
        }
        // Back is ignored, and only the close button ends the tutorial.
        tut.onBackPressed();
        assertFalse(tut.isFinishing());
        tut.findViewById(R.id.tutClose1).performClick();
        assertTrue(tut.isFinishing());
    }

    @Test
    public void viewPagerSwipesBetweenPagesAndCloses() {
        ViewPagerActivity tutorial = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // The finger moves from 280 to 40 in 20-pixel steps so that the pager sees a drag.
        // idle(1000) lets the settling scroll finish before the current page is read.
        touch(pager, MotionEvent.ACTION_DOWN, 280, 200);
        for (int x = 260; x >= 40; x -= 20) {
            touch(pager, MotionEvent.ACTION_MOVE, x, 200);
        }
        touch(pager, MotionEvent.ACTION_UP, 40, 200);
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        View close = pager.findViewById(R.id.tutClose2);
        // The close button's parent also holds the page image, which shows slide02 on page 1.
        ImageView image = ((View) close.getParent()).findViewById(R.id.imageView3);
        assertEquals(R.drawable.slide02, shadowOf(image.getDrawable()).getCreatedFromResId());
        tutorial.onBackPressed();
        assertFalse(tutorial.isFinishing());
        close.performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void loadingShowsProgressThenCloses() {
        Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
        assertEquals(View.VISIBLE, loading.findViewById(R.id.progressBar).getVisibility());
        // Still open at 2900 ms and finished by 3100 ms, so Loading closes itself within that
        // window.
        idle(2900);
        assertFalse(loading.isFinishing());
        idle(200);
        assertTrue(loading.isFinishing());
    }
}
