/*
 * Shows one of three editing fragments in a shared frame, chosen by the "class_type" extra and
 * given the "content_id" extra, under a themed title bar. The post button forwards to the article
 * or atlas fragment. For video the title is changed and the post button is hidden, because
 * postMedia has no video branch. A single fragment transaction is begun and committed once in
 * onCreate.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.ui.AtlasFragment;
import com.ixnevex.matrixnum.ui.MediaArticleFragment;
import com.ixnevex.matrixnum.ui.MediaVideoFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

/**
 * 发送视频或文章
 *
 */
public class EditMediaActivity extends TMActivity {
    /**
     * The three values accepted in the "class_type" extra. Any other value leaves the frame empty.
     */
    public static final String ARTICLE_TYPE = "manus_article_type";
    public static final String VIDEO_TYPE = "manus_video_type";
    public static final String ATLAS_TYPE = "manus_Atlas_type";

    private MediaArticleFragment articleFragment;
    private MediaVideoFragment videoFragment;
    private AtlasFragment atlasFragment;

    private FragmentManager mManager;
    private FragmentTransaction mTransation;
    private String classType;

    @SuppressLint("CommitTransaction")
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

        tvCancle.setOnClickListener(v ->  finish());
         tvPost.setOnClickListener(v -> postMedia());

        mManager = getSupportFragmentManager();
        mTransation = mManager.beginTransaction();
        classType = getIntent().getStringExtra("class_type");
        int contentId = getIntent().getIntExtra("content_id", 0);
        // classType is compared by equals, so the extra has to be present for this chain.
        if (classType.equals(ARTICLE_TYPE)) {
            articleFragment = MediaArticleFragment.newInstance(contentId);
            // The article branch keeps the layout's default title and post button.
            mTransation.replace(R.id.fragment_media, articleFragment).commit();
        } else if (classType.equals(VIDEO_TYPE)) {
            tvTitle.setText("编辑信息");  // 对于视频而言，只可以是编辑视频
            tvPost.setVisibility(View.GONE);
            videoFragment = MediaVideoFragment.newInstance(contentId);
            mTransation.replace(R.id.fragment_media, videoFragment).commit();
        } else if (classType.equals(ATLAS_TYPE)) {
            tvTitle.setText("发布图集");
            atlasFragment = AtlasFragment.newInstance(contentId);
            mTransation.replace(R.id.fragment_media, atlasFragment).commit();
        }

    }

    /**
     * Only the fragment created in onCreate for the same classType is called, so each branch calls
     * a field that was set.
     */
    private void postMedia() {
        if (classType.equals(ARTICLE_TYPE)) {
            articleFragment.sendMediaMsg();
        }else if (classType.equals(ATLAS_TYPE)) {
            atlasFragment.pushAtlas();
        }
    }
}
