/*
 * Builds the pages of a ViewPager tutorial from an array of drawable ids. The pager asks getCount
 * for the number of pages, and instantiateItem inflates a page and adds it to the container. It
 * hands that same view back as the page's key, so isViewFromObject compares by identity and
 * destroyItem removes the view again.
 */
package com.torderel.ysd.geniuspiano;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

/**
 * One tutorial page per drawable, in the array's order. Each page is the slide's image with a
 * close button, page N's with the id tutCloseN, whose clicks go to the hosting activity.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private int[] mResources;
    /**
     * Holds one id per page position, so a page's position must stay below these four entries.
     */
    private int[] closeID = {R.id.tutClose1, R.id.tutClose2, R.id.tutClose3, R.id.tutClose4};

    public ViewPagerAdapter(Context context, int[] resources) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mResources = resources;
    }

    @Override
    public int getCount() {
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.slide_1, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView3);
        imageView.setImageResource(mResources[position]);
        // Every inflated slide_1 carries its button as tutClose1, and renaming it to
        // closeID[position] lets the click listener tell the pages apart; for example, position 2
        // gets tutClose3.
        Button close = (Button) itemView.findViewById(R.id.tutClose1);
        close.setId(closeID[position]);
        // The context must implement View.OnClickListener, or this cast throws ClassCastException.
        close.setOnClickListener((View.OnClickListener) mContext);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
