/*
 * Hosts a full-window comment input box with an emoticon keyboard, and posts the typed text as a
 * comment on the item identified by the launching intent. initEmoji builds the emoticon panel and
 * the checkbox that cycles between it and the soft keyboard. The send button passes the text to
 * sendComments, which runs the request on an IO thread and handles the reply on the main thread.
 * On success it may update the comment list carried in the intent and return it through setResult.
 * A tap outside linear_content finishes the activity.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.bravanex.chatkeyboard.lib.Kb;
import cn.bravanex.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.bravanex.chatkeyboard.lib.data.PageSet;
import cn.bravanex.emoticions.xlh.XlhEmoticonUtils;
import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefEmoticonUtils;
import cn.bravanex.emoticons.def.DefResolverFactory;
import cn.bravanex.emoticons.emoticons.Emoticon;
import cn.bravanex.emoticons.emoticons.XEmoticon;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class EditInputActivity extends TMActivity {
    private LinearLayout ckbContainer;
    private EditText editInput;
    private CheckBox cbEmoticons;
    private Kb mKb;
    private XEmoticon xEmoticon;
    private LinearLayout linear_content;
    private MicInfos micInfos;
    /**
     * Parent id from the "pid" extra. When it is above zero, a new local comment also records the
     * "name" extra as objectName.
     */
    private long pid;
    private int position;
    private String name;
    /**
     * Fallback target id from the "mic_id" extra, used only when no MicInfos arrived; 0 means
     * none.
     */
    private long micId;
    private Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_mic_edit_dialog_layout);

        // The window fills the screen, so taps around the content panel still reach
        // dispatchTouchEvent and can close the page.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ckbContainer = findViewById(R.id.ckb_face_container);
        editInput = findViewById(R.id.et_send);
        cbEmoticons = findViewById(R.id.cb_emoticons);
        linear_content = findViewById(R.id.linear_content);


        // Must run after the findViewById calls above, since the keyboard wiring uses cbEmoticons,
        // editInput and ckbContainer.
        initEmoji();

        // 传回来的数据  微kong文章 对应的 POJO
        micInfos = getIntent().getParcelableExtra("data");
        pid = getIntent().getLongExtra("pid", 0);
        position = getIntent().getIntExtra("position", 0);
        name = getIntent().getStringExtra("name");
        micId = getIntent().getLongExtra("mic_id",0);

        findViewById(R.id.send_comment_ib).setOnClickListener(v -> {
            String content = editInput.getText().toString();
            // TextUtils.isEmpty only rejects null or zero length, so whitespace-only text is still
            // sent.
            if (TextUtils.isEmpty(content)) {
                UITools.toastShowLong(this, "评论内容不能为空");
            } else {
                sendComments(content);
                // The input is cleared as soon as the request is started, and restored if the
                // request fails.
                editInput.setText(null);
            }
        });
    }


    //实现 RxJava 的链式调用
    private void sendComments(String content) {
        // Picks the target id, sends the comment, and on reply either returns an updated MicInfos
        // or only a result code.
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        long mic_id;
        // The id from the parcelled MicInfos wins over micId. With neither present, the method
        // returns without a request or a toast.
        if (micInfos != null){
            mic_id = micInfos.id;
        }else {
            if (micId == 0){
                return;
            }
            mic_id = micId;
        }

        Disposable d = Api.getInstance().service.commentMic(mic_id,tmUser.getMember_id(),content, pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    // The server message is toasted for every reply; the code of the result is not
                    // checked.
                    UITools.toastShowLong(this, baseResult.message);
                    // The local list is updated only when the caller passed a MicInfos that
                    // already holds a commentsList; otherwise only code 10104 is set.
                    if (micInfos != null && micInfos.commentsList != null) {

                        MicInfos.Comments comments = new MicInfos.Comments();
                        if (pid >0){
                            comments.objectName = name;
                        }

                        comments.content = content;
                        // The display name falls back in order: nickname, member name, real name,
                        // then mobile number.
                        if (!TextUtils.isEmpty(tmUser.getMember_nickname())) {
                            comments.memberName = tmUser.getMember_nickname();
                        } else if (!TextUtils.isEmpty(tmUser.getMember_name())) {
                            comments.memberName = tmUser.getMember_name();
                        } else if (!TextUtils.isEmpty(tmUser.getMember_real_name())) {
                            comments.memberName = tmUser.getMember_real_name();
                        } else {
                            comments.memberName = tmUser.getMobile();
                        }

                        // Keeps a five-entry list at five: size 5 → remove index 0 → 4 → add → 5.
                        if (micInfos.commentsList.size() >= 5) {
                            micInfos.commentsList.remove(0);
                        }
                        micInfos.commentsList.add(comments);
                        Intent intent = new Intent();
                        intent.putExtra("datas", micInfos);
                        intent.putExtra("position", position);
                        // The caller reads "datas" and "position" under result code 10102 to
                        // replace the item at that position.
                        setResult(10102,intent);
                    }else {
                        setResult(10104,null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    UITools.toastShowLong(this, "评论发送失败，请重试");
                    // The caller cleared the box when the request started, so the sent text is put
                    // back for a retry.
                    editInput.setText(content);
                });
        disposables.add(d);

    }


    /**
     * Panel state for the checkbox toggle. 0 means not yet read from mKb; after the first read it
     * holds 100, 101 or 102.
     */
    private int state;

    private void initEmoji() {
        cbEmoticons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On the first toggle the state comes from mKb. After that it moves 100→101 (show
                // panel), 101→102 (open soft keyboard) and 102→101 (close soft keyboard).
                if (state == 0) {
                    state = mKb.getKbState();
                }
                if (state == 100) {
                    mKb.showKb();
                    state = 101;
                } else if (state == 101) {
                    mKb.openSoftKeyboard(editInput);
                    state = 102;
                } else if (state == 102) {
                    mKb.closeSoftKeyboard();
                    state = 101;
                }
            }
        });
        // One XEmoticon with both resolver factories, so emoticons from either set can be inserted
        // into the EditText.
        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();
        ArrayList<Emoticon> defEmoticons = DefEmoticonUtils.getEmoticonList();
        ArrayList<Emoticon> xlhEmoticons = XlhEmoticonUtils.getEmoticonList();

        // Both pages use seven columns; each tab icon is a mipmap from its own set.
        PageSet defPageSet = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(defEmoticons)
                .setIcon(R.mipmap.d_weixiao)
                .build();

        PageSet xlhPageSet = new PageSet.Builder()
                .setColumn(7)
                .setEmoticons(xlhEmoticons)
                .setIcon(R.mipmap.lxh_xiaohaha)
                .build();

        mKb = new Kb.Builder(this)
                .addPageSet(defPageSet)
                .addPageSet(xlhPageSet)
                .setOnEmoticonClickListener(new OnEmoticonClickListener() {
                    @Override
                    public void onEmoticonClick(Emoticon item, int position, int page) {
                        xEmoticon.insert2View(editInput, item);
                    }

                    @Override
                    public void onOperation(String operationName) {
                        // Only the "DELETE_OPERATION" name is handled; any other operation is
                        // ignored.
                        if ("DELETE_OPERATION".equals(operationName)) {
                            XEmoticon.deleteEvent(editInput);
                        }
                    }
                })
                .with(ckbContainer)
                .build();
        // If the box starts unchecked, this fires the listener above and runs the first state step
        // straight away.
        cbEmoticons.setChecked(true);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can close the page. The down event is still dispatched normally
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
            View v = getCurrentFocus();

            if (isShouldFinish(v, ev)) {
                finish();
            }

            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);

    }

    /**
     * 判断是否应该finish当前页面
     */
    public boolean isShouldFinish(View v, MotionEvent event) {
        boolean isFinsh;

        int[] location = {0, 0};
        linear_content.getLocationInWindow(location);
        int bottom = location[1] + linear_content.getHeight();
        int top = location[1];
        int left = location[0];
        int right = location[0] + linear_content.getWidth();

        // 如果点击了相对应的区域就不finsh页面
        if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
            isFinsh = false;
        } else {
            isFinsh = true;
        }
        return isFinsh;
    }
}
