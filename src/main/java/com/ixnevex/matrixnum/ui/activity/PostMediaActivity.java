/*
 * Hosts one publishing flow chosen by the "class_type" extra: article, video, question, live
 * stream or photo atlas. onCreate styles the header, then either reuses the matching fragment
 * already attached to the container or builds one from intent extras and commits it. The post
 * button calls postMedia, which uses the same classType to call the publish method of the fragment
 * stored in onCreate. progressBarShow gives outside callers a shared progress dialog.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.AddLiveFragment;
import com.ixnevex.matrixnum.ui.AtlasFragment;
import com.ixnevex.matrixnum.ui.MediaArticleFragment;
import com.ixnevex.matrixnum.ui.MediaVideoFragment;
import com.ixnevex.matrixnum.ui.QAPushFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

/**
 * 发稿界面
 */
public class PostMediaActivity extends TMActivity {

    /**
     * Only the field for the chosen class type is assigned, and the others stay null, so postMedia
     * touches just the one matching classType.
     */
    private MediaArticleFragment articleFragment;
    private MediaVideoFragment videoFragment;
    private QAPushFragment qaPushFragment;
    private AddLiveFragment addLiveFragment;
    private  AtlasFragment atlasFragment;
    private FragmentManager mManager;
    private FragmentTransaction mTransation;

    /**
     * Read once from the intent in onCreate and used again by postMedia to route the post button.
     */
    private String classType;
    /**
     * Matched with equals against the "class_type" extra, case-sensitively, so callers must send
     * exactly these strings.
     */
    public static final String LIVE_TYPE = "live_type"; //发起直播
    public static final String ARTICLE_TYPE = "article_type";//稿件
    public static final String ATLAS_TYPE = "Atlas_type"; //发布图集
    public static final String QA_TYPE = "QA_type"; //提问
    public static final String VIDEO_TYPE = "video_type";//视频

    private MDProgressDialog mdProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_post_media);

        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.frame_head_media));
        ImageView imageBack = findViewById(R.id.image_back);
        TextView tvCancle = findViewById(R.id.tv_cancle);
        TextView tvTitle = findViewById(R.id.title);
        TextView tvPost = findViewById(R.id.tv_post);
        UITools.setImageColor(imageBack);
        UITools.setTitleColor(tvTitle);
        UITools.setTitleColor(tvPost);
        UITools.setTitleColor(tvCancle);

        //取消
        tvCancle.setOnClickListener(v -> finish());

        //发布
        tvPost.setOnClickListener(v -> postMedia());

        // One transaction is opened and at most one branch commits it, only when no matching fragment
        // was restored. A class_type matching no constant leaves the container empty.
        mdProgressDialog = new MDProgressDialog(PostMediaActivity.this);
        mManager = getSupportFragmentManager();
        mTransation = mManager.beginTransaction();
        // After the activity is recreated, this returns the fragment restored by the fragment
        // manager; reusing it keeps its state and avoids a second copy in the container.
        Fragment current = mManager.findFragmentById(R.id.fragment_media);
        classType = getIntent().getStringExtra("class_type");
        // Example: on first launch with "article_type", current is null, so a new
        // MediaArticleFragment is created and the replace is committed; after a rotation, current
        // is the restored MediaArticleFragment and nothing is committed.
        if (classType.equals(ARTICLE_TYPE)) { //发稿
            articleFragment = current instanceof MediaArticleFragment ? (MediaArticleFragment) current : new MediaArticleFragment();
            if (current != articleFragment) mTransation.replace(R.id.fragment_media, articleFragment).commit();
        } else if (classType.equals(VIDEO_TYPE)) {
            tvTitle.setText("编辑信息");
            // The post button is hidden here and in the live flow because postMedia has no branch
            // for either type.
            tvPost.setVisibility(View.GONE);
            // The path reaches the fragment only when a new one is created; a restored fragment
            // keeps the arguments it already had.
            String path = getIntent().getStringExtra("extra_result_video_uri");
            videoFragment = current instanceof MediaVideoFragment ? (MediaVideoFragment) current : MediaVideoFragment.newInstance(path);
            if (current != videoFragment) mTransation.replace(R.id.fragment_media, videoFragment).commit();
        } else if (classType.equals(QA_TYPE)) {//提问
            tvTitle.setText("提问");
            // Defaults to 0 when the extra is missing.
            int matrixId = getIntent().getIntExtra("matrix_id", 0);
            String matrixName = getIntent().getStringExtra("matrix_name");
            qaPushFragment = current instanceof QAPushFragment ? (QAPushFragment) current : QAPushFragment.newInstance(matrixId, matrixName);
            if (current != qaPushFragment) mTransation.replace(R.id.fragment_media, qaPushFragment).commit();
        } else if (classType.equals(LIVE_TYPE)) { //发起直播流程
            // The streaming environment is initialised only for the live flow, before
            // AddLiveFragment is created or reused.
            StreamingEnv.init(getApplicationContext());
            tvTitle.setText("发起直播");
            tvPost.setVisibility(View.GONE);
            int matrixId = getIntent().getIntExtra("matrix_id", 0);
            addLiveFragment = current instanceof AddLiveFragment ? (AddLiveFragment) current : AddLiveFragment.newInstance(matrixId);
            if (current != addLiveFragment) mTransation.replace(R.id.fragment_media, addLiveFragment).commit();
        }else if(classType.equals(ATLAS_TYPE)){//发布图集
            tvTitle.setText("发布图集");
            // This builds the atlas fragment through AtlasFragment.newInstance with no intent
            // extras.
            atlasFragment = current instanceof AtlasFragment ? (AtlasFragment) current : AtlasFragment.newInstance();
            if (current != atlasFragment) mTransation.replace(R.id.fragment_media, atlasFragment).commit();
        }

    }

    //发布媒资信息
    private void postMedia() {
        // Each branch uses the fragment field assigned in onCreate for this same classType.
        if (classType.equals(ARTICLE_TYPE)) {//发稿
            articleFragment.sendMediaMsg();
        }  else if (classType.equals(QA_TYPE)) {
            qaPushFragment.pushQuestion();
        } else if(classType.equals(ATLAS_TYPE)){
            atlasFragment.pushAtlas();
        }
    }

    public void progressBarShow(boolean show) {
        // The dialog is created lazily in case it does not exist yet.
        if (mdProgressDialog == null)
            mdProgressDialog = new MDProgressDialog(PostMediaActivity.this);

        if (show) {
            mdProgressDialog.show();
        } else {
            mdProgressDialog.dismiss();
        }
    }

}
