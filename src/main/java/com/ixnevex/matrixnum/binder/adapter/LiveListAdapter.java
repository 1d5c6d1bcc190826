/*
 * Shows the live streams of one matrix account. Every row repeats the logo and name passed to the
 * constructor, and adds the stream's first attachment as a cover, its title, view count and start
 * time, and a live or replay label. Tapping a row opens the stream's h5_url through JumpUtils.
 * Tapping the more icon opens a DialogUtils dialog for that stream. When the dialog reports a
 * refresh, the shared BinderViewCallBack is asked to redraw with the account's state flipped
 * between 0 and 1.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.LiveDetailResp;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.ixnevex.matrixnum.utils.DialogUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.LiveViewHolder> {

    /**
     * Replaced by the constructor with the caller's own list object, so the count follows that
     * list.
     */
    private List<LiveDetailResp.Live> liveList = new ArrayList<>();
    private int matrixId;
    private int userSelf;
    private String logo;
    private String matrixName;
    private BinderViewCallBack viewCallBack;

    public LiveListAdapter(List<LiveDetailResp.Live> liveList, String logo, String matrixName, int matrixId,
                           int userSelf, BinderViewCallBack viewCallBack) {
        this.liveList = liveList;
        this.logo = logo;
        this.matrixName = matrixName;
        this.matrixId = matrixId;
        this.userSelf = userSelf;
        this.viewCallBack = viewCallBack;
    }

    @NonNull
    @Override
    public LiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LiveViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.matrix_media_live_list_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LiveViewHolder holder, int position) {
        LiveDetailResp.Live live = liveList.get(position);
        // The holder keeps the bound stream because both click handlers, created once in the
        // holder constructor, read h5_url, live_id and live_status from it when tapped.
        if (live != null)
            holder.live = live;
        GlideUtils.loadCircleImage(holder.itemView.getContext(), logo, holder.matrix_logo);
        holder.text_from.setText(matrixName);
        // The cover is loaded only when at least one attachment exists. With none, the image view
        // keeps whatever an earlier binding loaded into it.
        if (live.attchments != null && !live.attchments.isEmpty()) {
            GlideUtils.loadCenCrop(holder.itemView.getContext(), live.attchments.get(0).getUrl(), holder.image_live);
        }
        holder.tv_title.setText(live.title);
        holder.play_num.setText(String.valueOf(live.view_count));
        holder.tv_time.setText(live.start_time);
        // Status 1 is labelled as live now, and every other status value is labelled as replay.
        if (live.live_status == 1) {
            holder.live_state.setText("直播中");
        } else {
            holder.live_state.setText("回放");
        }
    }

    @Override
    public int getItemCount() {
        return liveList.size();
    }

    class LiveViewHolder extends RecyclerView.ViewHolder {

        private ImageView image_live;

        private TextView tv_title;
        private TextView play_num;
        private TextView live_state;
        private ImageView matrix_logo;
        private ImageView image_more;
        private TextView text_from;
        private TextView tv_time;
        private LiveDetailResp.Live live;

        public LiveViewHolder(View itemView) {
            super(itemView);
            image_live = itemView.findViewById(R.id.image_live);
            tv_title = itemView.findViewById(R.id.tv_title);
            play_num = itemView.findViewById(R.id.play_num);
            live_state = itemView.findViewById(R.id.live_state);
            matrix_logo = itemView.findViewById(R.id.iv_icon);
            image_more = itemView.findViewById(R.id.image_more);
            text_from = itemView.findViewById(R.id.text_from);
            tv_time = itemView.findViewById(R.id.start_time);
            // The theme colour comes from TMSharedPUtil once per holder. Color.parseColor throws
            // on a string it cannot parse.
            text_from.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext())));
            itemView.setOnClickListener(v -> {
                JumpUtils.Jump2Live(itemView.getContext(), live.h5_url);
            });
            image_more.setOnClickListener(v -> {
                // Passes the account id, the current user's id from ServerConfig, the constant 6,
                // the stream id, userSelf, the stream's status and the callback's current state
                // for this account.
                DialogUtils.getInstance().showDialog(itemView.getContext(), matrixId,
                        ServerConfig.getUserId(itemView.getContext()), 6, live.live_id, userSelf,
                        live.live_status, viewCallBack.getState(matrixId), new ViewMsgCallBack() {
                            @Override
                            public void onRefresh() {
                                // The state is read again when the refresh arrives, so the flip
                                // uses its value at that moment: 0 becomes 1, and every other
                                // value, including 1, becomes 0.
                                viewCallBack.onRefreshView(viewCallBack.getState(matrixId) == 0 ? 1 : 0);
                            }
                        });
            });
        }
    }
}
