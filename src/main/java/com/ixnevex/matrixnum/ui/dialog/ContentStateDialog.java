/*
 * Shows a centred, untitled dialog with the given text under a heading chosen by type: type 1
 * gives a 退回原因 heading in one colour, and any other value gives a 备注 heading in another. The close
 * icon only dismisses it, and the dialog is shown at once rather than returned.
 */
package com.ixnevex.matrixnum.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;

public class ContentStateDialog {

    public void showDialog(String reason, Context mContext, int type){
        final Dialog dialog = new Dialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_return_layout, null);

        ImageView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView textReason = view.findViewById(R.id.text_reason);
        TextView contentState = view.findViewById(R.id.content_state);
        if(type == 1){
            contentState.setTextColor(Color.parseColor("#F31808"));
            contentState.setText("退回原因");
        }else{
            contentState.setTextColor(Color.parseColor("#02A7F0"));
            contentState.setText("备注");
        }

        tvCancel.setOnClickListener(v -> dialog.dismiss());
        textReason.setText(reason);

        dialog.getWindow().setGravity(Gravity.CENTER);
        // requestFeature must run before setContentView, because Android refuses window features
        // once content has been added, and moving it below would throw.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);


        // The transparent background drops the default frame, so only the inflated layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }
}
