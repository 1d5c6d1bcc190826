/*
 * Lists sharpness options in an AdapterView, one row per option showing its stream key. Rows are
 * recycled with the holder-in-tag pattern: a new view is inflated and tagged only when none is
 * offered, and a reused view returns its holder from the tag.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnevex.tvlive2.data.SharpnessData;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

public class StreamAdapter extends BaseAdapter {

    /**
     * The empty list is always replaced by the constructor argument; a null argument makes
     * getCount throw.
     */
    private List<SharpnessData> sharpnessDatas = new ArrayList<>();
    private Context context;

    public StreamAdapter(List<SharpnessData> data,Context context){
        sharpnessDatas = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sharpnessDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return sharpnessDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StreamViewHolder holder = null;
        if (convertView == null){
            holder = new StreamViewHolder();
            // Inflating with a null parent skips applying the parent's layout params to the row
            // root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tv_live2_stream_layout,null);
            holder.tvStream = convertView.findViewById(R.id.tv_stream_key);
            convertView.setTag(holder);
        }else{
            holder = (StreamViewHolder) convertView.getTag();
        }

        // Runs for both new and recycled rows, so a reused view always shows the key for its new
        // position.
        holder.tvStream.setText(sharpnessDatas.get(position).getStreamKey());

        return convertView;
    }

    class StreamViewHolder{
        private TextView tvStream;
    }
}
