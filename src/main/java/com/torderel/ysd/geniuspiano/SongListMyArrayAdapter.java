/*
 * List adapter for the song list. Each row shows a song name, an award image whose alpha comes
 * from a parallel list of floats, and a play button. Rows are recycled through a view holder, and
 * one listener supplied by the caller receives every play button click, tagged with its row
 * position.
 */
package com.torderel.ysd.geniuspiano;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class SongListMyArrayAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater mInflater;
    private List<getSongList> mDatas;
    private List<Float> mDatas2;

    private View.OnClickListener onClickListener;

    /**
     * datas2 must hold at least as many values as datas, matched index for index, because getView
     * reads both lists at the same position.
     */
    public SongListMyArrayAdapter(Context context, List<getSongList> datas, List<Float> datas2,View.OnClickListener onClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        mDatas2 = datas2;
        this.onClickListener = onClickListener;

    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        viewHolder holder;
        if (convertView == null) {

            holder = new viewHolder();
            convertView = mInflater.inflate(R.layout.songlist_row, null);


            holder.songname = (TextView) convertView.findViewById(R.id.songname);
            holder.btn_play = (Button) convertView.findViewById(R.id.btnplay);
            holder.award = (ImageView) convertView.findViewById(R.id.award);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();

        }

        getSongList getsong = mDatas.get(position);


        if (getsong != null) {
            holder.songname.setText(getsong.getSongname());
            // The award value is used as opacity: 0.0f hides the image, 1.0f shows it fully, and
            // values in between give a faded badge.
            holder.award.setAlpha(mDatas2.get(position));

            // The tag is set on each bind so that a recycled button reports its current row.
            holder.btn_play.setTag(position);
            holder.btn_play.setOnClickListener(onClickListener);
        }
        return convertView;
    }


    static class viewHolder {
        TextView songname;
        ImageView award;
        Button btn_play;
    }

}
