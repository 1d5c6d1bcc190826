/*
 * Lets the user answer a question item. It loads the item by the qa_id extra and shows the
 * question, the thumbnail, the current answer and the preselected tags. Tags are changed through
 * MatrixTagActivity and come back in onActivityResult. Push sends the trimmed answer with the
 * comma-joined tag ids, posts EventRefresh and EventManusRefresh, and closes. Every request is
 * kept in disposables and cancelled in onDestroy.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.ManuscriptQaInfo;
import com.ixnevex.matrixnum.binder.adapter.TagItemAdapter;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.Track;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ReplyQuestionActivity extends TMActivity {

    private TextView tvQuestion;
    private EditText editAnswer;
    private String question;
    /**
     * Starts from the intent extra and is replaced by the id returned with the item. postAnswer
     * reads it.
     */
    private int qaId;
    private String answer;
    private String thumbnail;
    private ImageView imageThumbnail;
    private MDProgressDialog mdProgressDialog;
    private TextView tvPush;
    private LinearLayout lineatTag;
    private TextView searchType;
    private RecyclerView recyclerType;
    private TagItemAdapter itemAdapter;


    private Disposables disposables = new Disposables();
    /**
     * The same list object is given to TagItemAdapter and changed in place.
     */
    private ArrayList<GroupResp> respList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_question);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));
        TextView tvTitle = (TextView) findViewById(R.id.text_title_qa);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        tvPush = (TextView) findViewById(R.id.tv_push);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);
        UITools.setTitleColor(tvPush);
        ivBack.setOnClickListener(view -> finish());

        tvQuestion = (TextView) findViewById(R.id.tv_question);
        editAnswer = (EditText) findViewById(R.id.edit_answer);
        imageThumbnail = (ImageView) findViewById(R.id.image_thumbnail);
        lineatTag = (LinearLayout) findViewById(R.id.lineat_tag);
        searchType = (TextView) findViewById(R.id.search_type);
        recyclerType = (RecyclerView) findViewById(R.id.recycler_type);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerType.setLayoutManager(layoutManager);
        itemAdapter = new TagItemAdapter(respList);
        recyclerType.setAdapter(itemAdapter);

        // Defaults to 0 if the extra is missing, and loadQaInfo still sends the request.
        qaId = getIntent().getIntExtra("qa_id", 0);
        mdProgressDialog = new MDProgressDialog(this);
        loadQaInfo();

        // An answer that is empty after trimming is rejected. Otherwise the dialog opens here and
        // is closed in both postAnswer callbacks.
        tvPush.setOnClickListener(view -> {
            String content = editAnswer.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                UITools.toastShowLong(this, "内容不能为空");
            } else {
                mdProgressDialog.show();
                postAnswer(content);
            }
        });

        // Passes the current tags with type 11. The list changes only if MatrixTagActivity returns
        // result code 11002.
        lineatTag.setOnClickListener(v -> {
            Intent intent = new Intent(this, MatrixTagActivity.class);
            intent.putParcelableArrayListExtra("datas", respList);
            intent.putExtra("type", 11);
            startActivityForResult(intent, 11001);
        });

        // Tapping a chip opens the same tag picker as tapping the row.
        itemAdapter.setOnItemClickListener(position -> {
            lineatTag.performClick();
        });

    }


    private void loadQaInfo() {
        Disposable dis = Api.getInstance().service.getQaInfo(qaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(manuscriptQaInfo -> {
                    // If infos is null the form stays empty. Request errors close the screen.
                    if (manuscriptQaInfo.infos != null) {
                        setView(manuscriptQaInfo.infos);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    UITools.toastShowLong(this, "加载失败");
                    finish();
                });

        disposables.add(dis);
    }

    /**
     * Copies the item into the fields and views, so the answer field starts with the existing
     * answer. Returned tags are marked checked and the placeholder is hidden. With no tags the
     * list and placeholder stay as they are.
     */
    private void setView(ManuscriptQaInfo.QaInfos qaInfo) {
        question = qaInfo.question;
        qaId = qaInfo.id;
        thumbnail = qaInfo.img;
        answer = qaInfo.answer;
        tvQuestion.setText(question);
        editAnswer.setText(answer);
        GlideUtils.loadCornerImage(this, thumbnail, imageThumbnail);
        if (qaInfo.tagList != null && !qaInfo.tagList.isEmpty()) {
            respList.clear();
            respList.addAll(qaInfo.tagList);
            for (GroupResp resp : respList) {
                resp.isChecked = true;
            }
            itemAdapter.notifyDataSetChanged();
            searchType.setVisibility(View.GONE);
        }


    }


    private void postAnswer(String content) {
        Track.senComment(qaId);

        // Tag ids are joined with a trailing comma: ids 2 and 7 give "2,7,", and no tags leave
        // null.
        String tagIds = null;
        for (GroupResp resp : respList) {
            if (TextUtils.isEmpty(tagIds)) {
                tagIds = resp.id + ",";
            } else {
                tagIds += resp.id + ",";
            }
        }

        // Success shows a toast, posts both refresh events and closes. Failure only closes the
        // dialog and logs, leaving the typed answer in place for another try.
        Disposable disposable = Api.getInstance().service.replyAnswer(qaId, content, tagIds).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    UITools.toastShowLong(this, "上传成功");
                    mdProgressDialog.dismiss();
                    EventBus.getDefault().post(new EventRefresh());
                    EventBus.getDefault().post(new EventManusRefresh());
                    finish();
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    throwable.printStackTrace();
                });

        disposables.add(disposable);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result is handled only when data is present and the result code is 11002. An
        // empty list shows the placeholder again.
        if (data != null && requestCode == 11001 && resultCode == 11002) {
            try {
                ArrayList<GroupResp> groupResps = data.getParcelableArrayListExtra("datas");
                respList.clear();
                if (!groupResps.isEmpty()) {
                    respList.addAll(groupResps);
                    searchType.setVisibility(View.GONE);
                } else {
                    searchType.setVisibility(View.VISIBLE);
                }
                itemAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending load or reply requests so their callbacks do not run after the screen is
        // gone.
        disposables.clear();
        super.onDestroy();
    }
}
