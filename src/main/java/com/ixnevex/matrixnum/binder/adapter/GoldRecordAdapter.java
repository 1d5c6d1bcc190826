/*
 * Binds one of two record lists into rows of item_gold_record, each row showing a title, a date
 * and a signed amount. The constructor chosen sets the mode. The one-argument form leaves type
 * null, so binding and counting read the coin list. The two-argument form sets type and switches
 * both to the withdrawal list, unless type is empty, in which case the still-empty default coin
 * list is read. The title comes from the record's numeric type, and the amount's sign picks red
 * text for gains and green text otherwise.
 */
package com.ixnevex.matrixnum.binder.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.CoinResp;
import com.ixnevex.matrixnum.bean.WithDrawResp;

import java.util.ArrayList;
import java.util.List;

public class GoldRecordAdapter extends RecyclerView.Adapter<GoldRecordAdapter.GoldRecordViewHolder> {

    /**
     * Both lists start empty so that size() works for the unused mode. Each constructor replaces
     * exactly one of them with the caller's own list object, so later changes to that list appear
     * here.
     */
    private List<CoinResp.GoldCoin> goldCoinList = new ArrayList<>();
    private List<WithDrawResp.DataBean.ListBean> listBeanList = new ArrayList<>();
    /**
     * Acts as the mode switch: null or empty selects coin records, and any other text selects
     * withdrawal records. Its exact value is never read.
     */
    private String type;

    public GoldRecordAdapter(List<CoinResp.GoldCoin> goldCoinList) {
        this.goldCoinList = goldCoinList;
    }

    public GoldRecordAdapter(List<WithDrawResp.DataBean.ListBean> listBeanList, String type) {
        this.listBeanList = listBeanList;
        this.type = type;
    }

    @NonNull
    @Override
    public GoldRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoldRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gold_record,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoldRecordViewHolder holder, int position) {
        if (TextUtils.isEmpty(type)) {
            // Codes 1, 2, 4, 10 and 99 map to article, gallery, video and short-video adoption and
            // to a coin adjustment. Every other code, such as 3, falls through to the withdrawal
            // label.
            if (goldCoinList.get(position).getType() == 1) {
                holder.tv_title.setText("文章采纳");
            } else if (goldCoinList.get(position).getType() == 2) {
                holder.tv_title.setText("图集采纳");
            } else if (goldCoinList.get(position).getType() == 4) {
                holder.tv_title.setText("视频采纳");
            } else if (goldCoinList.get(position).getType() == 10) {
                holder.tv_title.setText("短视频采纳");
            } else if (goldCoinList.get(position).getType() == 99) {
                holder.tv_title.setText("金币修改");
            } else {
                holder.tv_title.setText("提现");
            }
            holder.tv_date.setText(goldCoinList.get(position).getCreate_time());
            // The amount arrives as text, so a null or non-numeric value throws here. The float is
            // then printed in Java's float format, so "5" shows as "+5.0".
            float number = Float.parseFloat(goldCoinList.get(position).getNumber());
            // Zero is not positive, so 0 shows as "0.0" in green with no plus sign. A negative
            // value already carries its minus sign: "-3" shows as "-3.0".
            if (number > 0) {
                holder.tv_glod_state.setText("+" + number);
                holder.tv_glod_state.setTextColor(Color.parseColor("#DA2B2B"));
            } else {
                holder.tv_glod_state.setText("" + number);
                holder.tv_glod_state.setTextColor(Color.parseColor("#369B0A"));
            }
        } else {
            // In withdrawal mode, a positive type counts as income. Any positive code other than
            // 1, 2 or 4 gets the short-video label, and the amount always gets a "+" prefix. A
            // zero or negative type is a withdrawal, shown in green with no prefix.
            if (listBeanList.get(position).getType() > 0) {
                if (listBeanList.get(position).getType() == 1) {
                    holder.tv_title.setText("文章采纳");
                } else if (listBeanList.get(position).getType() == 2) {
                    holder.tv_title.setText("图集采纳");
                } else if (listBeanList.get(position).getType() == 4) {
                    holder.tv_title.setText("视频采纳");
                } else {
                    holder.tv_title.setText("短视频采纳");
                }
                holder.tv_glod_state.setTextColor(Color.parseColor("#DA2B2B"));
                float number = Float.parseFloat(listBeanList.get(position).getNumber());
                holder.tv_glod_state.setText("+" + number);
            } else {
                holder.tv_title.setText("提现");
                holder.tv_glod_state.setTextColor(Color.parseColor("#369B0A"));
                float number = Float.parseFloat(listBeanList.get(position).getNumber());
                holder.tv_glod_state.setText("" + number);
            }
            holder.tv_date.setText(listBeanList.get(position).getCreate_time());
        }
    }

    @Override
    public int getItemCount() {
        // Uses the same mode test as onBindViewHolder, so the count and the binding always index
        // the same list.
        return TextUtils.isEmpty(type) ? goldCoinList.size() : listBeanList.size();
    }

    class GoldRecordViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_glod_state;
        private TextView tv_title;
        private TextView tv_date;

        public GoldRecordViewHolder(View itemView) {
            super(itemView);
            tv_glod_state = itemView.findViewById(R.id.tv_glod_state);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }
}
