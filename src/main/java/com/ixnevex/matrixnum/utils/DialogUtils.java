/*
 * Shows a bottom dialog for a matrix content item with follow or unfollow, report and cancel
 * actions. One lazily created shared instance holds the report reasons as CheckBean objects and a
 * single ListViewAdapter that every dialog reuses, so check marks carry over between dialogs until
 * a report is submitted. Report swaps the button panel for the reason list; tapping the last
 * reason swaps to a free-text panel; either submit path calls FollowUtils.addComplaint and closes
 * the dialog. Follow and report first require a user from UITools.toLogin.
 */
package com.ixnevex.matrixnum.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.binder.adapter.ListViewAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.ViewMsgCallBack;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {
    /**
     * Created on the first getInstance call; the lock is taken only while it is still null.
     */
    public static DialogUtils instance = null;
    /**
     * Order matters: the list click handler treats the last entry as the free-text option rather
     * than a checkable reason.
     */
    private String[] msgItem = {"淫秽色情", "违法信息", "营销广告", "恶意攻击谩骂", "我有话要说"};
    private List<CheckBean> checkBeanList = new ArrayList<>();
    private ListViewAdapter listViewAdapter = new ListViewAdapter();

    public DialogUtils() {
        getCheckBeanList();
    }

    public static DialogUtils getInstance() {

        if (instance == null) {
            synchronized (DialogUtils.class) {
                if (instance == null) {
                    instance = new DialogUtils();
                }
            }
        }

        return instance;
    }


    private void getCheckBeanList() {
        // Fills the list only while it is empty, so repeated calls do not add the five reasons
        // again.
        if (checkBeanList == null || checkBeanList.size() < 1) {
            for (String aMsgItem : msgItem) {
                CheckBean checkBean = new CheckBean(aMsgItem, false);
                checkBeanList.add(checkBean);
            }
        }
    }

    /**
     * matrixId, memberId, contentType and contentId are sent with any complaint; follow picks the
     * first button's label and is passed to the follow toggle; msgCallBack is refreshed after a
     * successful follow change.
     */
    public void showDialog(final Context mContext, final int matrixId, final int memberId, final int contentType, final int contentId, int userSelf, int status, int follow, final ViewMsgCallBack msgCallBack) {
        final Dialog dialog = new Dialog(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.matrix_layout_dialog, null);
        TextView tvUnsubscribe = (TextView) dialogView.findViewById(R.id.tv_unsubscribe);
        TextView tvReport = (TextView) dialogView.findViewById(R.id.tv_report);
        TextView tvCancle = (TextView) dialogView.findViewById(R.id.tv_cancle);
        LinearLayout linearListView = (LinearLayout) dialogView.findViewById(R.id.linear_listView);
        ListView listView = (ListView) dialogView.findViewById(R.id.listView);
        TextView tvFinish = (TextView) dialogView.findViewById(R.id.tv_finish);
        listView.setAdapter(listViewAdapter);
        // Every dialog shows the same shared list, including any items still checked from an
        // earlier dialog.
        listViewAdapter.addList(checkBeanList);
        LinearLayout lineatBtn = (LinearLayout) dialogView.findViewById(R.id.lineat_btn);
        LinearLayout linearWrite = (LinearLayout) dialogView.findViewById(R.id.linear_write);
        TextView textBack = (TextView) dialogView.findViewById(R.id.text_back);
        final EditText editMsg = (EditText) dialogView.findViewById(R.id.edit_msg);
        final TextView textFinish = (TextView) dialogView.findViewById(R.id.text_finish);
        // 0 shows "关注", and any other value shows "取消关注".
        if (follow == 0) {//未关注
            tvUnsubscribe.setText("关注");
        } else {
            tvUnsubscribe.setText("取消关注");
        }

        //关注 / 取消关注
        tvUnsubscribe.setOnClickListener(v -> {
            TMUser tmUser = UITools.toLogin(mContext);
            if (tmUser == null) {
                dialog.dismiss();
            } else {
                //切换关注状态（matrixId，userId)
                FollowUtils.matrixFollowState(matrixId, ServerConfig.getUserId(mContext), follow, new FollowUtils.FollowMatrixCallBack() {
                    @Override
                    public void onSucc(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        msgCallBack.onRefresh();
                    }

                    @Override
                    public void onFail(String error) {
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.dismiss();
            }
        });

        //举报
        tvReport.setOnClickListener(v -> {

            TMUser tmUser = UITools.toLogin(mContext);
            if (tmUser == null) {
                dialog.dismiss();
            } else {
                // Hides the action buttons and shows the reason list in the same dialog.
                linearListView.setVisibility(View.VISIBLE);
                lineatBtn.setVisibility(View.GONE);
            }

        });
        //取消
        tvCancle.setOnClickListener(v -> dialog.dismiss());

        //back  我有话要说界面
        textBack.setOnClickListener(v -> {
            linearWrite.setVisibility(View.GONE);
            linearListView.setVisibility(View.VISIBLE);
        });

        //提交选中的举报项
        tvFinish.setOnClickListener(v -> {

            // Joins the checked titles with trailing commas, so checking the first and third gives
            // "淫秽色情,营销广告,"; each checked entry in the shared list is cleared so the next dialog
            // opens unchecked.
            List<CheckBean> checkBeans = listViewAdapter.getCheckBeans();
            String msg = "";
            for (int i = 0; i < checkBeans.size(); i++) {
                if (checkBeans.get(i).isChecked) {
                    msg += checkBeans.get(i).getTitle() + ",";
                    checkBeanList.get(i).setChecked(false);
                }
            }
            // If nothing is checked, no complaint is sent, but the dialog still closes.
            if (!TextUtils.isEmpty(msg)) {
                FollowUtils.addComplaint(mContext, matrixId, memberId, contentType, contentId, msg);
            }
            dialog.dismiss();
        });


        //发布自己想说的话的消息
        textFinish.setOnClickListener(v -> {

            String postMsg = editMsg.getText().toString().trim();
            // Input is trimmed, so blank text sends nothing and leaves the dialog open.
            if (!TextUtils.isEmpty(postMsg)) {
                FollowUtils.addComplaint(mContext, matrixId, memberId, contentType, contentId, postMsg);
                editMsg.setText("");
                dialog.dismiss();
            }
        });

        //监听输入框
        editMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String msg = s.toString();
                // Non-empty text tints the submit button with the theme color and enables it;
                // mutate() keeps the tint from reaching other views that share this drawable.
                if (!TextUtils.isEmpty(msg)) {
                    GradientDrawable mGroupDrawable = (GradientDrawable) textFinish.getBackground().mutate();
                    mGroupDrawable.setShape(GradientDrawable.RECTANGLE);
                    mGroupDrawable.setCornerRadius(18);
                    mGroupDrawable.setColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(mContext)));
                    textFinish.setBackground(mGroupDrawable);
                    textFinish.setEnabled(true);
                } else {
                    textFinish.setBackground(mContext.getResources().getDrawable(R.drawable.matrix_text_tucao_bg));
                    textFinish.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //item 选中改变
        listView.setOnItemClickListener((parent1, view1, position, id1) -> {
            // The last position, index 4 for "我有话要说", opens the text panel instead of toggling a
            // check.
            if (position == checkBeanList.size() - 1) {
                linearListView.setVisibility(View.GONE);
                linearWrite.setVisibility(View.VISIBLE);
            } else {
                checkBeanList.get(position).setChecked(!checkBeanList.get(position).isChecked);
                listViewAdapter.addList(checkBeanList);
            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Android requires the window feature to be requested before setContentView, so this order
        // must stay.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // The transparent window background lets the layout's own background show, and the width
        // fills the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();
    }


    /**
     * One report reason with its checked state, shared between the dialog and its list adapter.
     */
    public static class CheckBean {
        private String title;
        private boolean isChecked;

        public CheckBean(String title, boolean isChecked) {
            this.title = title;
            this.isChecked = isChecked;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
