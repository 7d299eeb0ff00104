/*
 * List adapter that shows one row per GetMySongList entry: the song name plus listen, rename and
 * delete buttons. Rows are recycled through a view holder stored as the view's tag. All three
 * buttons share one click listener supplied by the caller, which can read the row position from
 * each button's tag.
 */
package com.torderel.ysd.geniuspiano;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class MySongListAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater mInflater;
    private List<GetMySongList> mDatas;
    private List<Float> mDatas2;

    private View.OnClickListener onClickListener;

    /**
     * Stores a reference to the given list rather than a copy, so later changes to it show once
     * the adapter is notified.
     */
    public MySongListAdapter(Context context, List<GetMySongList> datas, View.OnClickListener onClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        this.onClickListener = onClickListener;

    }

    @Override
    public int getCount() {
        // A null list gives an empty list view rather than an error.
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
        // A new row is inflated only when there is none to reuse; its child views are looked up
        // once and kept in the holder.
        if (convertView == null) {

            holder = new viewHolder();
            convertView = mInflater.inflate(R.layout.mysong_row, null);


            holder.mysong = (TextView) convertView.findViewById(R.id.mysong);
            holder.btnlisten = (Button) convertView.findViewById(R.id.btnlisten);
            holder.btnrename = (Button) convertView.findViewById(R.id.btnrename);
            holder.btndele = (Button) convertView.findViewById(R.id.btndele);


            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();

        }

        GetMySongList getMySongListsong = mDatas.get(position);


        if (getMySongListsong != null) {
            holder.mysong.setText(getMySongListsong.getMySongName());
            // The tags are reset on every bind because recycled rows move to new positions; a
            // stale tag would make the listener act on the wrong song.
            holder.btnlisten.setTag(position);
            holder.btnlisten.setOnClickListener(onClickListener);
            holder.btnrename.setTag(position);
            holder.btnrename.setOnClickListener(onClickListener);
            holder.btndele.setTag(position);
            holder.btndele.setOnClickListener(onClickListener);

        }
        return convertView;
    }


    /**
     * Caches the row's child views so that scrolling does not repeat the findViewById lookups.
     */
    static class viewHolder {
        TextView mysong;
        Button btnlisten, btnrename, btndele;
    }

}
