/*
 * Shared list-row holder for Matrixlist items. The constructor looks up the header, counter and
 * statistics views once and wires three click targets, and setView copies the bound item into
 * those views. Each binder must assign matrixlist before it calls setView. The click handlers read
 * that field only when a click happens, so they act on the item most recently bound. setStyleImage
 * is the common thumbnail loader: it picks an aspect ratio from ServerConfig.imageStyle and a
 * corner or plain load from the app config read at construction.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.utils.AppConfiger;
import com.ixnevex.matrixnum.utils.DialogUtils;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.utils.XRatioImageView;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Assigned by the binder on every bind. setView and all three click listeners dereference it,
     * so it must be set before setView runs or a click arrives.
     */
    public Matrixlist matrixlist;
    /**
     * Public and possibly null, because not every row layout contains R.id.tv_title; both uses
     * check for null.
     */
    public TextView tv_title;


    private ImageView image_more, iv_icon,image_identify;
    private TextView start_time, text_from, text_msg, text_collection, text_share;


    private LinearLayout linearStatistics;
    private Context context;
    /**
     * Read once per holder in the constructor and may be null, which setStyleImage treats as the
     * plain-image case.
     */
    private AppConfig.Config config;

    public BaseViewHolder(View item, int userSelf, BinderViewCallBack viewCallBack) {
        super(item);
        context = item.getContext();
        config = AppConfiger.getInstance().getConfig(context);
        image_more = item.findViewById(R.id.image_more);
        iv_icon = item.findViewById(R.id.iv_icon);
        image_identify = item.findViewById(R.id.image_identify);
        start_time = item.findViewById(R.id.start_time);
        text_from = item.findViewById(R.id.text_from);
        // Color.parseColor throws IllegalArgumentException if the stored theme string is not a
        // colour it can parse.
        text_from.setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(item.getContext())));
        text_msg = item.findViewById(R.id.text_msg);
        text_share = item.findViewById(R.id.text_share);
        text_collection = item.findViewById(R.id.text_collection);
        linearStatistics = item.findViewById(R.id.linear_statistics);
        tv_title = item.findViewById(R.id.tv_title);
        if (tv_title!=null){
            UITools.setTextSpance(tv_title);
        }
        image_more.setOnClickListener(v -> {
            // Passes the bound item's ids, type, plate and status, plus the state the callback
            // reports for this matrix_id, to the action dialog.
            DialogUtils.getInstance().showDialog(context, matrixlist.matrix_id, ServerConfig.getUserId(context), matrixlist.type, matrixlist.plate_id, userSelf, matrixlist.status, viewCallBack.getState(matrixlist.matrix_id), new ViewMsgCallBack() {
                @Override
                public void onRefresh() {
                    // Toggles the state: a current state of 0 sends 1, and any other value sends
                    // 0.
                    viewCallBack.onRefreshView(viewCallBack.getState(matrixlist.matrix_id) == 0 ? 1 : 0);
                }
            });

        });

        // Tapping the avatar opens PersonalMatrixActivity with the bound item's matrix_id as the
        // "matrix_id" extra.
        iv_icon.setOnClickListener(v -> {
            Intent intent = new Intent(context, PersonalMatrixActivity.class);
            intent.putExtra("matrix_id", matrixlist.matrix_id);
            item.getContext().startActivity(intent);
        });
        item.setOnClickListener(v -> {
            JumpUtils.Jump2Details(context, matrixlist);
        });

    }

    /**
     * Each branch sets visibility both ways, so a recycled holder does not keep the previous
     * item's badge, title or statistics row.
     */
    public void setView() {

        // Runs on every bind, so the same plate_id is reported again whenever a row is rebound
        // after scrolling.
        Track.showItem(matrixlist.plate_id);

        GlideUtils.loadCircleImage(context, matrixlist.matrix_logo, iv_icon);
        // The badge needs both identify == 1 and a non-empty typeIcon; if either is missing, the
        // badge is hidden.
        if (matrixlist.identify == 1&&!TextUtils.isEmpty(matrixlist.typeIcon)) {
            GlideUtils.loadCircleImage(context,matrixlist.typeIcon, image_identify);
            image_identify.setVisibility(View.VISIBLE);
        } else {
            image_identify.setVisibility(View.GONE);
        }
        if (tv_title != null) {
            if (!TextUtils.isEmpty(matrixlist.title)) {
                tv_title.setText(matrixlist.title);
                tv_title.setVisibility(View.VISIBLE);
            } else {
                tv_title.setVisibility(View.GONE);

            }
        }
        start_time.setText(matrixlist.create_time);
        text_from.setText(matrixlist.matrix_name);
        text_msg.setText(String.valueOf(matrixlist.comment_num));
        // Shows the share and forward counts summed, e.g. share_num 3 and forward_num 2 display
        // "5".
        text_share.setText(String.valueOf((matrixlist.share_num + matrixlist.forward_num)));
        text_collection.setText(String.valueOf(matrixlist.like_num));

        // Follows the static ServerConfig.showStatistics flag, not the item; only the value 1
        // shows the row.
        if (ServerConfig.showStatistics == 1) {
            linearStatistics.setVisibility(View.VISIBLE);
        } else {
            linearStatistics.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the ratio before loading: "round_left_43" gives 1.33, and any other style, including
     * null, gives 1.77. The corner loader is used only when config exists and its picType is "yj".
     */
    public void setStyleImage(XRatioImageView image, String url) {
        if (TextUtils.equals("round_left_43", ServerConfig.imageStyle)) {
            image.setRatio(1.33f);
        } else {
            image.setRatio(1.77f);
        }
        if (config!=null&& "yj".equals(config.picType)){
            GlideUtils.loadCornerImage(itemView.getContext(), url, image);
        }else {
            GlideUtils.nornalImage(itemView.getContext(), url, image);
        }
    }

}
