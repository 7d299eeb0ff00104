/*
 * Tutorial screen that shows four slide images in a swipeable pager, backed by a ViewPagerAdapter
 * built from the flag drawable array. It keeps the screen on and ignores the back button. It
 * finishes when a view with one of the four close ids is clicked through this activity's listener.
 */
package com.torderel.ysd.geniuspiano;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.util.List;

public class ViewPagerActivity extends Activity implements View.OnClickListener {
    private ViewPagerAdapter mCustomPagerAdapter;
    private ViewPager mViewPager;
    List<View> viewList;
    /**
     * The pager shows the slides in the order of this array.
     */
    private int [] flag = {R.drawable.slide01, R.drawable.slide02,
            R.drawable.slide03, R.drawable.slide04};
    private Button tutClose1,tutClose2,tutClose3,tutClose4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mCustomPagerAdapter = new ViewPagerAdapter(this,flag);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mCustomPagerAdapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tutClose1:
                finish();
                break;
            case R.id.tutClose2:
                finish();
                break;
            case R.id.tutClose3:
                finish();
                break;
            case R.id.tutClose4:
                finish();
                break;

        }

    }

    /**
     * Left empty so that back does not leave the tutorial; leaving goes through the finish calls
     * in onClick.
     */
    @Override
    public void onBackPressed() {

    }
}
