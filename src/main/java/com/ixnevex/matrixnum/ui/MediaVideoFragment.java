/*
 * Lets the user publish a new video or edit an existing one. The arguments give either a local
 * video path, whose thumbnail is saved as the cover, or a content id, which loads the server
 * record and fills the form. Title and synopsis are edited in one shared bottom dialog, and the
 * checkboxes and the tag picker fill the fields sent to the server. Posting has two routes: a
 * remote video goes straight to the update call, while a local video and cover are uploaded first,
 * and their returned URLs are collected in fileMap before postVideo chooses between add and
 * update. Every Rx subscription goes into disposables, which is cleared when the view is
 * destroyed.
 */
package com.ixnevex.matrixnum.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.ManusVideoInfo;
import com.ixnevex.matrixnum.bean.VideoInfo;
import com.ixnevex.matrixnum.binder.adapter.TagItemAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.MatrixTagActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.utils.UploadUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Create it with one of the two newInstance factories, since onViewCreated reads its mode only
 * from the arguments bundle.
 */
public class MediaVideoFragment extends TMFragment {

    private ImageView ivCover;
    private TextView tvTitle, tvSynopsis;
    private Button btnPost;
    private Context mContext;

    private Dialog dialog;
    /**
     * Only 1 (title) or 2 (synopsis) is ever assigned; showDialogs and the confirm handler treat
     * every value other than 1 as synopsis.
     */
    private int hintType = 1;
    private EditText editInput;
    /**
     * Stays empty until a video is chosen or loaded. A value containing "http" counts as already
     * on the server, so sendMediaMsg skips the upload.
     */
    private String videoPath = "";
    private String coverPath = "";
    /**
     * 0 means a new post, because postVideo calls post when contentId is 0 and updateVideo
     * otherwise; getInt also returns 0 when the factory taking a path was used.
     */
    private int contentId;
    private CheckBox allowComm, commNeedCheck, original;
    private RecyclerView recyclerType;
    private TagItemAdapter itemAdapter;
    private TextView searchType;
    private LinearLayout lineatTag;

    private Disposables disposables = new Disposables();

    /**
     * For each type, holds the generated object key while the upload runs and the returned URL
     * once that upload completes.
     */
    private Map<String, String> fileMap = new HashMap<>();//上传后返回的链接参数
    /**
     * Maps the upload type ("video" or "img") to the local file path to upload.
     */
    private Map<String, String> typeMap = new HashMap<>();
    private UploadUtils uploadUtils;
    private GetUploaderConfig uploaderConfig;
    private MDProgressDialog mdProgressDialog;
    private ManusVideoInfo.VideoData videoData;

    /**
     * The three flags are always 0 or 1 and are sent as they are to the add and update calls.
     */
    private int isComment = 0;
    private int isCheckComm = 0;
    private int isOriginal = 0;

    /**
     * Shared by reference with itemAdapter and passed to the tag picker, so it must be changed in
     * place and followed by notifyDataSetChanged.
     */
    private ArrayList<GroupResp> respList = new ArrayList<>();


    /**
     * Local-file mode: contentId stays 0, so a successful upload ends in post and adds a new
     * video.
     */
    public static MediaVideoFragment newInstance(String path) {
        MediaVideoFragment videoFragment = new MediaVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url_path", path);
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    /**
     * Edit mode: url_path is absent, so onViewCreated sees a null path and loads the record for
     * this id.
     */
    public static MediaVideoFragment newInstance(int contentId) {
        MediaVideoFragment videoFragment = new MediaVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("content_id", contentId);

        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_video_media, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivCover = view.findViewById(R.id.image_cover);
        tvTitle = view.findViewById(R.id.tv_video_title);
        tvSynopsis = view.findViewById(R.id.tv_video_synopsis);
        btnPost = view.findViewById(R.id.btn_post);
        allowComm = view.findViewById(R.id.allow_comm);
        commNeedCheck = view.findViewById(R.id.comm_need_check);
        original = view.findViewById(R.id.original);
        lineatTag = view.findViewById(R.id.lineat_tag);
        searchType = view.findViewById(R.id.search_type);
        recyclerType = view.findViewById(R.id.recycler_type);
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerType.setLayoutManager(manager);

        itemAdapter = new TagItemAdapter(respList);
        recyclerType.setAdapter(itemAdapter);

        mContext = view.getContext();

        mdProgressDialog = new MDProgressDialog(mContext);

        // With the id factory, getString returns null, so TextUtils.isEmpty takes the loading
        // branch. With the path factory, contentId reads as 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            videoPath = bundle.getString("url_path");
            contentId = bundle.getInt("content_id");

            if (!TextUtils.isEmpty(videoPath)) {
                //本地视频 显示
                Glide.with(mContext).load(videoPath).into(ivCover);
                // The saved thumbnail becomes coverPath, the local file uploaded as "img" and
                // deleted after a successful add.
                VideoInfo videoInfo = UITools.getVideoThumbnail(videoPath, 2);
                coverPath = UITools.saveImageToGallery(mContext, videoInfo.getBitmap(), "video");

            } else {
                loadVideoInfo();
            }


        }
        // Created after the arguments are read; sendMediaMsg asks it for an uploader each time
        // Post is tapped.
        uploaderConfig = new GetUploaderConfig(mContext);

        setListener();
    }

    private void setListener() {

        // hintType is set before showDialogs because the dialog reads it both when it is built and
        // when the confirm button decides which view gets the text.
        tvTitle.setOnClickListener(v -> {
            String title = tvTitle.getText().toString().trim();
            hintType = 1;
            showDialogs(title);
        });

        tvSynopsis.setOnClickListener(v -> {
            String synopsis = tvSynopsis.getText().toString().trim();
            hintType = 2;
            showDialogs(synopsis);
        });


        btnPost.setOnClickListener(v -> sendMediaMsg());

        // The flags track the checkboxes; setView also drives these listeners when it calls
        // setChecked on loaded data.
        allowComm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isComment = 1;
            } else {
                isComment = 0;
            }
        });

        commNeedCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isCheckComm = 1;
            } else {
                isCheckComm = 0;
            }
        });

        original.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isOriginal = 1;
            }else {
                isOriginal = 0;
            }
        });

        // Opens the single-video picker; its result comes back in onActivityResult under request
        // code 100.
        ivCover.setOnClickListener(v -> Matisse.from(MediaVideoFragment.this)
                .choose(MimeType.ofVideo())
                .theme(R.style.Matisse_Dracula_ixnevex)
                .showSingleMediaType(true)
                .countable(false)
                .maxSelectable(1)
                .imageEngine(new GlideEngine())
                .setTurnToClass(null)
                .forResult(100));

        // Passes the current tags so the picker can show them as selected; onActivityResult
        // accepts its answer only for 11001 together with result code 11002.
        lineatTag.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MatrixTagActivity.class);
            intent.putParcelableArrayListExtra("datas", respList);
            intent.putExtra("type", 4);
            startActivityForResult(intent, 11001);
        });

        // Tapping any tag chip reopens the picker instead of acting on that one tag.
        itemAdapter.setOnItemClickListener(position -> {
            lineatTag.performClick();
        });
    }

    private void loadVideoInfo() {
        // On error the stack trace is only printed and videoData stays null, so a later post
        // attempt shows the load-failure toast from updateVideo.
        Disposable disposable = Api.getInstance().service.getManusVideo(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaInfo -> {
                    if (mediaInfo != null) {
                        if (mediaInfo.videoData != null) {
                            this.videoData = mediaInfo.videoData;
                            setView();
                        }
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    /**
     * Replaces coverPath and videoPath with server URLs, so an unchanged video later goes straight
     * to updateVideo without uploading; choosing a new video in onActivityResult puts a local path
     * back.
     */
    private void setView() {
        coverPath = videoData.img;
        videoPath = videoData.video_src;
        Glide.with(mContext).load(coverPath).into(ivCover);
        tvTitle.setText(videoData.video_title);
        tvSynopsis.setText(videoData.video_intro);

        isComment = videoData.is_comment;
        isCheckComm = videoData.is_check_comment;
        isOriginal = videoData.is_original;

        allowComm.setChecked(isComment == 1);
        commNeedCheck.setChecked(isCheckComm == 1);
        original.setChecked(isOriginal == 1);

        // With no tags the list and the search hint are left as they were.
        if (videoData.tagList == null) {
            return;
        }
        if (videoData.tagList.isEmpty()) {
            return;
        }
        respList.clear();
        respList.addAll(videoData.tagList);
        // Marks each loaded tag as checked before the picker receives the list.
        for (GroupResp tag : respList) {
            tag.isChecked = true;
        }
        itemAdapter.notifyDataSetChanged();
        searchType.setVisibility(View.GONE);

    }

    /**
     * The dialog and editInput are built only once and then reused. The hint set at creation
     * depends on hintType at that moment, which is why the reuse branch sets the hint again when
     * there is no text to show.
     */
    private void showDialogs(String comm) {
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.matrix_base_dialog);
            View viewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.matrix_media_dialog_input_video, null);
            editInput = viewLayout.findViewById(R.id.edit_input);
            TextView tvSure = viewLayout.findViewById(R.id.tv_sure);
            if (hintType == 1) {
                editInput.setHint(getString(R.string.matrix_video_dialog_edit_title));
            } else {
                editInput.setHint(getString(R.string.matrix_video_dialog_edit_synopsis));
            }
            if (!TextUtils.isEmpty(comm)) {
                editInput.setText(comm);
            }

            // A non-empty title turns the Post button red and an empty one turns it pale. The
            // synopsis never changes the button.
            tvSure.setOnClickListener(v -> {
                String content = editInput.getText().toString().trim();
                if (hintType == 1) {
                    tvTitle.setText(content);
                    if (!TextUtils.isEmpty(content)) {
                        setBtnPostBg("#E54749");
                    } else {
                        setBtnPostBg("#F4B8B8");
                    }
                } else {
                    tvSynopsis.setText(content);
                }
                // Clearing the field makes the next opening start from the passed text or from the
                // hint.
                editInput.setText(null);
                dialog.dismiss();
            });

            dialog.setContentView(viewLayout);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        else {
            if (!TextUtils.isEmpty(comm)) {
                if (hintType == 1) {
                    editInput.setText(comm);
                } else {
                    editInput.setText(comm);
                }
            } else {
                if (hintType == 1) {
                    editInput.setHint(getString(R.string.matrix_video_dialog_edit_title));
                } else {
                    editInput.setHint(getString(R.string.matrix_video_dialog_edit_synopsis));
                }
            }
        }
        dialog.show();
    }
    //button 背景颜色
    private void setBtnPostBg(String color) {
        // mutate keeps the color change from spreading to other views that share this background;
        // the cast requires the layout to give the button a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) btnPost.getBackground().mutate();
        drawable.setShape(GradientDrawable.RECTANGLE);//图形状为矩形
        drawable.setCornerRadius(UITools.dip2px(getContext(), 8));
        drawable.setColor(Color.parseColor(color));
        btnPost.setBackground(drawable);
    }

    /**
     * The checks run in order: no stored user ends silently, then an empty title, then an empty
     * video path, then a remote path (update only), and otherwise an upload of the local files.
     */
    public void sendMediaMsg() {
        TMUser tmUser = TMSharedPUtil.getTMUser(mContext);
        if (tmUser == null) {
            return;
        }

        String title = tvTitle.getText().toString().trim();
        String synopsis = tvSynopsis.getText().toString().trim();

        if (TextUtils.isEmpty(title)) {
            UITools.toastShowLong(mContext, "请输入标题");

        } else if (TextUtils.isEmpty(videoPath)) {
            UITools.toastShowLong(mContext, "请先选择视频");
        } else if (videoPath.contains("http")) { //网络视频 直接更新
            updateVideo(title, synopsis);

        } else {
            uploadUtils = uploaderConfig.getUploader();
            if (uploadUtils == null) {
                UITools.toastShowLong(mContext, "上传失败");
            } else {
                typeMap.put("video", videoPath);
                typeMap.put("img", coverPath);

                mdProgressDialog.show();

                // Entries with an empty path are skipped. If coverPath is empty, fileMap gets no
                // new "img" key and postVideo returns at its first check.
                for (Map.Entry<String, String> entry : typeMap.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        // The object key joins the current milliseconds, the member id and the
                        // type. For example, 1234 with member 56 and type video gives
                        // "123456video", so the returned URL can be matched back to its entry.
                        String objKey = "" + System.currentTimeMillis() + tmUser.getMember_id() + entry.getKey();
                        fileMap.put(entry.getKey(), objKey);//上传对象的 key
                        uploadUtils.uploadFiles(objKey, entry.getValue(), new UploadListener() {
                            @Override
                            public void updateProgress(int progress) {

                            }

                            @Override
                            public void uploadComplete(String url) {
                                // The entry whose key appears in the returned URL gets the URL.
                                // Since each upload calls postVideo, only the call made after both
                                // values hold URLs goes on.
                                for (Map.Entry<String, String> fileRntry : fileMap.entrySet()) {
                                    if (url.contains(fileRntry.getValue())) {
                                        fileRntry.setValue(url);
                                    }
                                }
                                //上传视频
                                postVideo(title, synopsis);
                            }

                            @Override
                            public void uploadFail(String info) {
                                // A failure logs and closes the progress dialog without a toast;
                                // the other upload may still finish, but postVideo will not pass
                                // its checks.
                                Log.e("Create", info);
                                mdProgressDialog.dismiss();
                            }
                        });

                    }
                }
            }

        }

    }
    //上传视频链接到后台服务器
    private void postVideo(String title, String synopsis) {

        // Returns silently until both "img" and "video" contain "http". A missing "video" entry
        // while "img" is a URL would make contains throw.
        if (TextUtils.isEmpty(fileMap.get("img"))) {
            return;
        }
        if (!fileMap.get("img").contains("http") || !fileMap.get("video").contains("http")) {
            return;
        }
        if (contentId == 0) {
            //新增视频
            post(title, synopsis);
        } else {
            //更新视频
            coverPath = fileMap.get("img");
            videoPath = fileMap.get("video");
            updateVideo(title, synopsis);
        }

    }
    //新增视频
    private void post(String title, String synopsis) {
        // Builds a list with a trailing comma, so tags 3 and 7 give "3,7,". An empty tag list
        // leaves it null.
        String tagIds = null;
        for (GroupResp resp : respList) {
            if (TextUtils.isEmpty(tagIds)) {
                tagIds = resp.id + ",";
            } else {
                tagIds = tagIds + resp.id + ",";
            }
        }
        Disposable disposable = Api.getInstance().service.addVideo(ServerConfig.getUserId(mContext), title, fileMap.get("img"),
                fileMap.get("video"), synopsis, isComment, isCheckComm, isOriginal, tagIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    // On success it closes the progress dialog, shows the server message and
                    // finishes the host activity.
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(mContext, baseResult.message);
                    getActivity().finish();

                    // Deletes the local thumbnail that was saved into the gallery for this upload.
                    File file = new File(coverPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(mContext, throwable.getMessage());
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }
    //更新视频
    private void updateVideo(String title, String synopsis) {
        // Both routes into updateVideo need the loaded record for its id and size, so without it
        // the progress dialog is closed and the user is told loading failed.
        if (videoData == null) {
            mdProgressDialog.dismiss();
            UITools.toastShowLong(mContext, "视频信息加载失败");
            return;
        }
        String tagIds = null;
        for (GroupResp resp : respList) {
            if (TextUtils.isEmpty(tagIds)) {
                tagIds = resp.id + ",";
            } else {
                tagIds = tagIds + resp.id + ",";
            }
        }

        // Width and height are always taken from the loaded record, not from the uploaded file.
        Disposable disposable = Api.getInstance().service.updateManusVideo(videoData.video_id, title, videoPath, coverPath, synopsis,
                videoData.video_width, videoData.video_height, isComment, isCheckComm, isOriginal, tagIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(mContext, baseResult.message);
                    // Only updates post EventManusRefresh, so subscribers learn about edited
                    // videos but not new ones.
                    EventBus.getDefault().post(new EventManusRefresh());

                    getActivity().finish();

                    // After an update coverPath is usually a URL, for which exists() is false and
                    // nothing is deleted.
                    File file = new File(coverPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(mContext, throwable.getMessage());
                    throwable.printStackTrace();
                });
        disposables.add(disposable);

    }

    @Override
    public void onDestroyView() {
        // Disposing before the view is torn down stops late network results from touching views or
        // calling finish.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a tag screen closed without a result gives null data and changes
        // nothing.
        if (data == null) {
            return;
        }

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen video under "extra_result_video_uri".
            String path = data.getStringExtra("extra_result_video_uri");
            if (!TextUtils.isEmpty(path)) {
                //本地视频 显示
                Glide.with(mContext).load(path).into(ivCover);
                // Does the same thumbnail-to-gallery step as onViewCreated, so the new video has a
                // local cover to upload.
                VideoInfo videoInfo = UITools.getVideoThumbnail(path, 2);
                coverPath = UITools.saveImageToGallery(mContext, videoInfo.getBitmap(), "video");
                videoPath = path;
            }

        } else if (requestCode == 11001 && resultCode == 11002) {//标签
            try {
                // A missing extra returns null, and the NullPointerException from isEmpty is
                // caught below after respList has already been cleared.
                ArrayList<GroupResp> groupResps = data.getParcelableArrayListExtra("datas");
                respList.clear();
                // An empty selection brings back the search hint; any tags hide it.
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
}
