/*
 * Pops up a list of six report reasons anchored to a view. It hands the tapped reason's text,
 * together with a caller-supplied data item, to OnReportListener. One click handler serves all six
 * items: it closes the popup and then reports.
 */
package com.ixnevex.matrixnum.view.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;

import me.bravanex.android.views.pop.Popup;
import me.bravanex.android.views.pop.Popups;

public class ReportPop {
    public static <T> void show(View anchor, OnReportListener<T> listener , T data){
        Context context = anchor.getContext();
        Popup pop = Popups.popup(context);
        View view = LayoutInflater.from(context).inflate(R.layout.matrix_layout_report, null);

        // The reason passed on is the tapped TextView's visible text, so changing the text in the
        // layout changes what listeners receive. A tap on a view that is not a TextView only
        // closes the popup.
        View.OnClickListener click = (v)->{
            pop.dismiss();
            if (v instanceof TextView){
                String content = ((TextView)v).getText().toString();
                if (listener != null){
                    listener.onReport(content, data);
                }
            }
        };

        view.findViewById(R.id.tv_report_weifa).setOnClickListener(click);
        view.findViewById(R.id.tv_report_xujia).setOnClickListener(click);
        view.findViewById(R.id.tv_report_seq).setOnClickListener(click);
        view.findViewById(R.id.tv_report_ad).setOnClickListener(click);
        view.findViewById(R.id.tv_report_mm).setOnClickListener(click);
        view.findViewById(R.id.tv_report_bk).setOnClickListener(click);

        // Shown with a 0.6 dim behind it, an arrow toward the anchor, a white rounded background
        // and an x offset of -180.
        pop.view(view)
                .dimAmount(0.6f)
                .offsetX(-180)
                .bgColor(0xFFFFFFFF)
                .preferredDirection(0)
                .arrow(true)
                .radius(10)
                .arrowSize(20,20)
                .show(anchor);
    }

    public interface OnReportListener<T>{
        void onReport(String content, T data);
    }
}
