/*
 * Tutorial screen that steps through four slides in one ImageView using swipe gestures. Every
 * touch is passed to a Swipe detector in dispatchTouchEvent before normal handling. Its listener
 * moves page forward on a left swipe and back on a right swipe, swapping the image to match. The
 * back button is ignored, so the close button is the way out.
 */
package com.torderel.ysd.geniuspiano;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.github.pwittchen.swipe.library.Swipe;
import com.github.pwittchen.swipe.library.SwipeListener;

public class tut2 extends Activity {
    private ImageView imageView3;
    private SimpleGestureFilte detector;
    private Swipe swipe;
   /**
    * Index of the slide on screen, from 0 to 3: slide01 at 0 through slide04 at 3.
    */
   int page = 0;
    private Button close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        imageView3 = (ImageView)findViewById(R.id.imageView3);
        swipe = new Swipe();

        swipe.addListener(new SwipeListener() {
            @Override
            public void onSwipingLeft(MotionEvent event) { }

            @Override
            public void onSwipedLeft(MotionEvent event) {
                if (page ==0) {
                    page += 1;
                    imageView3.setImageResource(R.drawable.slide02);
                } else if (page == 1) {
                    page +=1;
                    imageView3.setImageResource(R.drawable.slide03);
                } else if (page == 2) {
                    page+=1;
                    imageView3.setImageResource(R.drawable.slide04);
                }else if (page == 3){
                }
            }

            @Override
            public void onSwipingRight(MotionEvent event) { }

            @Override
            public void onSwipedRight(MotionEvent event) {
                if (page ==0) {

                } else if (page == 1) {
                    page -=1;
                    imageView3.setImageResource(R.drawable.slide01);
                } else if (page == 2) {
                    page-=1;
                    imageView3.setImageResource(R.drawable.slide02);
                }else if (page == 3){
                    page-=1;
                    imageView3.setImageResource(R.drawable.slide03);
                }
            }

            @Override
            public void onSwipingUp(MotionEvent event) { }

            @Override
            public void onSwipedUp(MotionEvent event) { }

            @Override
            public void onSwipingDown(MotionEvent event) { }

            @Override
            public void onSwipedDown(MotionEvent event) { }
        });
        // Closing returns to whatever screen started the tutorial, such as the main menu on first
        // launch.
        close = (Button)findViewById(R.id.tutClose1);
        close.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch reaches the detector before the views handle it, and the detector's result
        // is ignored, so buttons still get their clicks.
        swipe.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {

    }
}
