/*
 * Holds the row views shared by the manuscript list binders and maps one ManusItems record onto
 * them. The constructor finds the views once and attaches click handlers that read manusItems when
 * tapped, so a recycled holder always acts on the item it was last bound to. A binder must assign
 * manusItems and then call setView on each bind. The label written into the edit button by setView
 * also decides which screen its click opens.
 */
package com.ixnevex.matrixnum.binder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;
import com.ixnevex.matrixnum.ui.activity.ReplyQuestionActivity;
import com.ixnevex.matrixnum.ui.dialog.ContentStateDialog;
import com.ixnevex.matrixnum.utils.JumpUtils;

public class ManusBaseViewHolder extends RecyclerView.ViewHolder {
    private TextView manuscritTitle,tvMenuscriptState,manuscriptTime,manuscriptType,tvManuscriptDelet,tvManuscriptEdit,tvWhereState,tvManuscriptScan;
    /**
     * Set by the binder before setView; every click handler dereferences it, so it must be
     * non-null once the row can be tapped.
     */
    public ManusItems manusItems;
    /**
     * Created on first use and shared by the reason button and the destination-note button.
     */
    private ContentStateDialog dialog;

    /**
     * Sets three things in turn: the type label with the edit button text, the review status with
     * button visibility, and the destination tag with the note button.
     */
    public void setView(){
        manuscritTitle.setText(manusItems.title);
        manuscriptTime.setText(manusItems.create_time);
        // Type 2 is labelled 图集, 4 视频, 10 拍客, 11 提问 and 12 微图文; any other type falls back to 文章.
        if(manusItems.type == 2){
            manuscriptType.setText("图集");
            tvManuscriptEdit.setText("编辑");
        }else if(manusItems.type == 4 || manusItems.type == 10){
            manuscriptType.setText(manusItems.type == 4 ? "视频":"拍客");
            tvManuscriptEdit.setText("编辑");
        }else if(manusItems.type == 11){
            manuscriptType.setText("提问");
            // For questions, status 1 shows 回答 and any other status shows 修改回答. Both differ from
            // 编辑, so the edit click sends them to the reply screen.
            if(manusItems.status == 1){
                tvManuscriptEdit.setText("回答");
            }else{
                tvManuscriptEdit.setText("修改回答");
            }
        }else if(manusItems.type == 12){
            manuscriptType.setText("微图文");
            tvManuscriptEdit.setText("编辑");
        }else{
            manuscriptType.setText("文章");
            tvManuscriptEdit.setText("编辑");
        }

        // Status 1 is pending, 2 approved, 3 rejected, and any other value is treated as a draft.
        // While pending, only questions keep the edit button.
        if (manusItems.status == 1) {
            tvMenuscriptState.setText("待审核");
            tvMenuscriptState.setTextColor(Color.parseColor("#F59A23"));
            tvManuscriptDelet.setVisibility(View.GONE);
            if(manusItems.type == 11){
                tvManuscriptEdit.setVisibility(View.VISIBLE);
            }else{
                tvManuscriptEdit.setVisibility(View.GONE);
            }
        } else if (manusItems.status == 2) {
            tvMenuscriptState.setTextColor(Color.parseColor("#03BF16"));
            tvManuscriptDelet.setVisibility(View.GONE);
            tvManuscriptEdit.setVisibility(View.GONE);
            // When approved, state 1 selects the on-shelf label; any other state means approved
            // but not on shelf.
            if (manusItems.state == 1) {
                tvMenuscriptState.setText("通过已上架");
            } else {
                tvMenuscriptState.setText("通过未上架");
            }
        } else if (manusItems.status == 3) {
            tvMenuscriptState.setText("未通过");
            // On rejection the delete button becomes a "view reason" button. Its click handler
            // also checks status 3, so the text and the action stay in step.
            tvManuscriptDelet.setText("查看原因");
            tvMenuscriptState.setTextColor(Color.parseColor("#F31808"));
            tvManuscriptDelet.setTextColor(Color.parseColor("#02A7F0"));
            tvManuscriptEdit.setVisibility(View.VISIBLE);
            tvManuscriptDelet.setVisibility(View.VISIBLE);
            // The background is reset for both status 3 and drafts, because a recycled view may
            // still carry the other role's drawable.
            tvManuscriptDelet.setBackground(itemView.getResources().getDrawable(R.drawable.matrix_manuscript_reson_bg));
        } else {
            tvMenuscriptState.setText("草稿");
            tvManuscriptDelet.setText("删除");
            tvMenuscriptState.setTextColor(Color.parseColor("#AAAAAA"));
            tvManuscriptDelet.setTextColor(Color.parseColor("#F31808"));
            tvManuscriptDelet.setVisibility(View.VISIBLE);
            tvManuscriptEdit.setVisibility(View.VISIBLE);
            tvManuscriptDelet.setBackground(itemView.getResources().getDrawable(R.drawable.matrix_manuscript_delet_bg));
        }


        // The destination text is shown as is. 新建 is grey, 发布 is orange and any other value is
        // green; an empty or null value hides the tag.
        if (!TextUtils.isEmpty(manusItems.destination)) {
            tvWhereState.setText(manusItems.destination);
            if ("新建".equals(manusItems.destination)) {
                tvWhereState.setTextColor(Color.parseColor("#AAAAAA"));
            } else if ("发布".equals(manusItems.destination)) {
                tvWhereState.setTextColor(Color.parseColor("#F59A23"));
            } else {
                tvWhereState.setTextColor(Color.parseColor("#03BF16"));
            }
            tvWhereState.setVisibility(View.VISIBLE);
        } else {
            tvWhereState.setVisibility(View.GONE);
        }

        // The note button appears only when there is a destination note to show.
        if (!TextUtils.isEmpty(manusItems.destinationNote)) {
            tvManuscriptScan.setVisibility(View.VISIBLE);
        } else {
            tvManuscriptScan.setVisibility(View.GONE);
        }
    }
    public ManusBaseViewHolder(View itemView, OnItemListener onItemListener){
        super(itemView);
            manuscritTitle = itemView.findViewById(R.id.manuscrit_title);
            tvMenuscriptState = itemView.findViewById(R.id.tv_menuscript_state);
            manuscriptTime = itemView.findViewById(R.id.manuscript_time);
            manuscriptType = itemView.findViewById(R.id.manuscript_type);
            tvManuscriptDelet = itemView.findViewById(R.id.tv_manuscript_delet);
            tvManuscriptEdit = itemView.findViewById(R.id.tv_manuscript_edit);
            tvWhereState = itemView.findViewById(R.id.tv_where_state);
            tvManuscriptScan = itemView.findViewById(R.id.tv_manuscript_scan);

            // The cast requires the edit button's background in the layout to be a
            // GradientDrawable; otherwise construction throws ClassCastException.
            GradientDrawable drawable = (GradientDrawable) tvManuscriptEdit.getBackground();
            drawable.setColor(Color.parseColor("#02A7F0"));
            tvManuscriptEdit.setBackground(drawable);

            // Tapping the row opens the detail screen for every status except 10.
            itemView.setOnClickListener(view -> {
                if(manusItems.status != 10) {
                    JumpUtils.navigate2Details(itemView.getContext(), manusItems);
                }
            });

            // For a rejected item this shows the reason dialog in mode 1. Otherwise it reports the
            // content id and type to the listener, and does nothing when no listener was given.
            tvManuscriptDelet.setOnClickListener(view -> {
                if (manusItems.status == 3) {
                    if (dialog == null) dialog = new ContentStateDialog();
                    // A missing or empty reason gives the dialog an empty string rather than null.
                    String note = "";
                    if (!TextUtils.isEmpty(manusItems.reason)) {
                        note = manusItems.reason;
                    }
                    dialog.showDialog(note, itemView.getContext(), 1);
                } else {
                    if(onItemListener != null){
                        onItemListener.onItemDeletListener(manusItems.content_id,manusItems.type);
                    }
                }
            });

            // Routing goes by the visible label: 编辑 opens the editor, and any other label opens
            // the reply screen with content_id as qa_id.
            tvManuscriptEdit.setOnClickListener(view -> {
                String manuscriptEdit = tvManuscriptEdit.getText().toString();
                if ("编辑".equals(manuscriptEdit)) {
                    JumpUtils.navigateEdit(itemView.getContext(), manusItems);
                } else {
                    Intent intent1 = new Intent(itemView.getContext(), ReplyQuestionActivity.class);
                    intent1.putExtra("qa_id", manusItems.content_id);
                    itemView.getContext().startActivity(intent1);
                }
            });


            // The note is used only when both destination and destinationNote are non-empty;
            // otherwise the dialog opens in mode 2 with an empty string.
            tvManuscriptScan.setOnClickListener(view -> {
                if (dialog == null) dialog = new ContentStateDialog();
                String note = "";
                if (!TextUtils.isEmpty(manusItems.destination)) {
                    if(!TextUtils.isEmpty(manusItems.destinationNote)) {
                        note += manusItems.destinationNote;
                    }
                }
                dialog.showDialog(note, itemView.getContext(), 2);
            });
    }

}
