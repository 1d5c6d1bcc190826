/*
 * Lets the user publish a new short video or edit an existing one. A zero content_id means a new
 * video: a local path comes from the intent, the Matisse picker or a TrimVideoEvent, and
 * getFilePath turns it into a local cover image and video size. A non-zero content_id means an
 * edit: loadShortInfo fetches the stored video, and setView fills the form with its remote URLs.
 * Topic, location, circle and tags are chosen in other activities and come back through
 * onActivityResult. On push, if the video and cover paths both contain "http", updateShortVideo
 * runs at once; otherwise pustToALY uploads them and its last completion calls post or
 * updateShortVideo.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.bean.VideoInfo;
import com.ixnevex.matrixnum.binder.adapter.TagItemAdapter;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.event.TrimVideoEvent;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Config;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.utils.UploadUtils;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushShortActivity extends TMActivity {

    private ImageView imageCover;
    private EditText etComment;
    private TextView tvTopic;
    private TextView tvLocation;
    private TextView tvCircle;
    private Button btnPush;
    private CheckBox checkSave;
    private LinearLayout lineatTag;
    private TextView searchType;
    private RecyclerView recyclerType;
    private TagItemAdapter itemAdapter;

    /**
     * Holds either a local path or a remote URL. onClick tests for "http" to decide whether an
     * upload is needed. onCreate replaces the initial value with the intent extra.
     */
    private String filePath = "";//视频文件路径
    private String imageFilePath;//封面视频截图
    /**
     * Zero means a new video. Any other value is the id of an existing video being edited, loaded
     * by loadShortInfo.
     */
    private int contentId;
    /**
     * Width and height are kept as strings, taken from the thumbnail probe or from the server
     * data. Both API calls send them.
     */
    private String videoWidth;
    private String videoHeight;
    /**
     * lng and lat are set only by the map result and default to 0. Only post sends them; the
     * update call sends the address alone.
     */
    private double lng;
    private double lat;
    private String address;
    private GroupResp groupResp;
    private TopicResp topicResp;
    /**
     * A value of 0 means no circle or topic was chosen; it is sent as is.
     */
    private int groupId = 0;//群组id
    private int topicId = 0;//话题id

    private static final int REQUEST_VIDEO = 1003;

    private UploadUtils uploadUtils;
    private GetUploaderConfig uploaderConfig;
    /**
     * Maps "video" and "img" to an object key while the upload runs. uploadComplete then replaces
     * the key with the returned string.
     */
    private Map<String, String> fileMap = new HashMap<>();
    /**
     * Maps "video" and "img" to the local paths to upload. The map is reused, so each push
     * overwrites both entries.
     */
    private Map<String, String> map = new HashMap<>();
    private TMUser tmUser;
    private String comment;
    private MDProgressDialog mdProgressDialog;

    /**
     * Set only after loadShortInfo succeeds. updateShortVideo reads video_id and video_intro from
     * it.
     */
    private ManusVideoInfo.VideoData videoData;

    /**
     * Starts the screen with no content_id extra, so contentId is 0 and it opens in publish mode.
     */
    public static void pushNewVideo(Context context, String file) {
        Intent pushIntent = new Intent(context, PushShortActivity.class);
        pushIntent.putExtra("filePath", file);
        context.startActivity(pushIntent);
    }

    public static void pushNewVideo(Fragment fragment, String file) {
        Intent pushIntent = new Intent(fragment.getContext(), PushShortActivity.class);
        pushIntent.putExtra("filePath", file);
        fragment.startActivity(pushIntent);
    }

    private Disposables disposables = new Disposables();
    /**
     * The same list object is given to TagItemAdapter. It is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private ArrayList<GroupResp> respList = new ArrayList<>();
    private boolean isSaveToFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_short);
        // Registration lets refreshData receive TrimVideoEvent. onDestroy removes it.
        EventBus.getDefault().register(this);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.push_short_frame));
        // Must run before getFilePath or loadShortInfo, because both write into the views and the
        // adapter found here.
        findId();

        filePath = getIntent().getStringExtra("filePath");
        contentId = getIntent().getIntExtra("content_id", 0);
        if (contentId == 0) {
            getFilePath();
        } else {
            loadShortInfo();
        }
        // These objects are first used by the push click and the upload callbacks, so creating
        // them after the branch is early enough.
        uploaderConfig = new GetUploaderConfig(this);
        mdProgressDialog = new MDProgressDialog(this);
        tmUser = TMSharedPUtil.getTMUser(this);
    }

    /**
     * Turns filePath into a cover and a size. If the file does not exist, the path falls back to
     * what UITools.getNewsShort returns for the video storage directory. A frame is saved to the
     * gallery as "short", and that saved path becomes imageFilePath, so the cover stays local
     * until it is uploaded. With no path at all, a toast is shown and the screen closes. onCreate,
     * the picker result and the trim event all call it.
     */
    private void getFilePath() {

        File file = new File(filePath);
        if (!file.exists()) {
            filePath = UITools.getNewsShort(Config.VIDEO_STORAGE_DIR);
        }
        if (!TextUtils.isEmpty(filePath)) {
            VideoInfo videoInfo = UITools.getVideoThumbnail(filePath, 2);
            Bitmap bitmap = videoInfo.getBitmap();
            imageFilePath = UITools.saveImageToGallery(this, bitmap, "short");
            Glide.with(this).load(imageFilePath).into(imageCover);
            videoWidth = videoInfo.getWidth();
            videoHeight = videoInfo.getHeight();
        } else {
            UITools.toastShowLong(this, "没有获取到视频地址信息");
            finish();
        }

    }

    /**
     * Fetches the stored video on the io scheduler and handles the result on the main thread.
     * Errors are only printed, so videoData stays null and onClick blocks the push with the "not
     * loaded" toast. The disposable is added so that onDestroy can cancel the request.
     */
    private void loadShortInfo() {
        Disposable disposable = Api.getInstance().service
                .getManusVideo(contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(manusVideoInfo -> {
                    if (manusVideoInfo != null && manusVideoInfo.videoData != null) {
                        videoData = manusVideoInfo.videoData;
                        setView();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });
        disposables.add(disposable);
    }

    /**
     * Copies the server values into the views and the state fields. filePath and imageFilePath
     * become the stored values, so if both contain "http" a push skips the upload. Stored tags are
     * marked checked and the placeholder text is hidden.
     */
    private void setView() {
        etComment.setText(videoData.video_title);
        Glide.with(this).load(videoData.img).into(imageCover);
        if (!TextUtils.isEmpty(videoData.position) && videoData.position != null) {
            tvLocation.setText(videoData.position);
        }
        if (videoData.topic != null) {
            tvTopic.setText(videoData.topic.name);
            topicId = videoData.topic.tid;
        }
        if (videoData.group != null) {
            tvCircle.setText(videoData.group.name);
            groupId = videoData.group.gid;
        }
        filePath = videoData.video_src;
        imageFilePath = videoData.img;
        address = videoData.position;
        videoWidth = videoData.video_width;
        videoHeight = videoData.video_height;
        if (videoData.tagList != null && !videoData.tagList.isEmpty()) {
            respList.clear();
            respList.addAll(videoData.tagList);
            for (GroupResp resp : respList) {
                resp.isChecked = true;
            }
            itemAdapter.notifyDataSetChanged();
            searchType.setVisibility(View.GONE);
        }
    }


    /**
     * Finds the views, colours the title bar and wires up the listeners. The activity itself is
     * the click listener, and onClick dispatches on the view id.
     */
    private void findId() {
        ImageView imageBck = (ImageView) findViewById(R.id.image_media_back);
        TextView tvTitle = (TextView) findViewById(R.id.image_media_title);
        UITools.setImageColor(imageBck);
        UITools.setTitleColor(tvTitle);
        tvTitle.setText("发布拍客");
        imageBck.setOnClickListener(view -> finish());

        imageCover = (ImageView) findViewById(R.id.short_cover);
        etComment = (EditText) findViewById(R.id.et_comment);
        tvTopic = (TextView) findViewById(R.id.tv_topic);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvCircle = (TextView) findViewById(R.id.tv_circle);
        btnPush = (Button) findViewById(R.id.btn_push);
        checkSave = (CheckBox) findViewById(R.id.check_save);
        lineatTag = (LinearLayout) findViewById(R.id.lineat_tag);
        searchType = (TextView) findViewById(R.id.search_type);
        recyclerType = (RecyclerView) findViewById(R.id.recycler_type);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerType.setLayoutManager(layoutManager);
        itemAdapter = new TagItemAdapter(respList);
        recyclerType.setAdapter(itemAdapter);

        imageCover.setOnClickListener(this);
        tvTopic.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvCircle.setOnClickListener(this);
        btnPush.setOnClickListener(this);
        lineatTag.setOnClickListener(this);

        // Tapping a tag chip acts like tapping the tag row and opens the tag picker.
        itemAdapter.setOnItemClickListener(position -> {
            lineatTag.performClick();
        });

        checkSave.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isSaveToFile = isChecked;
        });

    }

    /**
     * Each request code started here has a matching branch in onActivityResult: 10019 topic, 10017
     * location, 10018 circle, REQUEST_VIDEO for the picker and 11001 for tags.
     */
    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_topic) {
            Intent intent = new Intent(this, CirleOrTopicActivity.class);
            intent.putExtra("type", "topic");
            startActivityForResult(intent, 10019);
        } else if (id == R.id.tv_location) {
            startActivityForResult(new Intent(this, MapAddressActivity.class), 10017);
        } else if (id == R.id.tv_circle) {
            Intent intent = new Intent(this, CirleOrTopicActivity.class);
            intent.putExtra("type", "circle");
            startActivityForResult(intent, 10018);
        } else if (id == R.id.btn_push) {
            // Kept in a field because post and updateShortVideo run later, from callbacks. post
            // sends it as both the title and the content text.
            comment = etComment.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                UITools.toastShowLong(this, "标题不能为空");
            } else if (contentId != 0 && videoData == null) {
                UITools.toastShowLong(this, "视频信息未加载");
            } else {
                //发布文件
                if (filePath.contains("http") && imageFilePath.contains("http")) {
                    mdProgressDialog.show();
                    updateShortVideo();
                } else {
                    if (tmUser != null) {
                        pustToALY();
                    }
                }
            }
        } else if (id == R.id.short_cover) {
            // The "modify" pair is handed to Matisse through setKeyValues. The chosen video comes
            // back under REQUEST_VIDEO as "extra_result_video_uri".
            Map<String,String> map = new HashMap<>();
            map.put("type","modify");
            Matisse.from(this)
                    .choose(MimeType.ofVideo())
                    .showSingleMediaType(true)
                    .theme(R.style.Matisse_Dracula_ixnevex)
                    .countable(false)
                    .maxSelectable(1)
                    .imageEngine(new GlideEngine())
                    .setKeyValues(map)
                    .forResult(REQUEST_VIDEO);
        } else if (id == R.id.lineat_tag) {
            // Passes the current tags as "datas" with type 10. Only the result code 11002 updates
            // the list.
            Intent intent = new Intent(this, MatrixTagActivity.class);
            intent.putParcelableArrayListExtra("datas", respList);
            intent.putExtra("type", 10);
            startActivityForResult(intent, 11001);
        }


    }

    /**
     * 上传到阿里云
     */
    private void pustToALY() {
        // Uploads every non-empty path in map under a key of current time, member id and entry
        // name (both uploads often start in the same millisecond). For example, time 1000 and
        // member 7 give "10007video" and "10007img". The last upload to finish continues with
        // post or updateShortVideo.
        uploadUtils = uploaderConfig.getUploader();

        // Returns before the dialog is shown, so a missing uploader leaves the screen usable.
        if (uploadUtils == null) {
            UITools.toastShowLong(this, "上传失败");
            return;
        }

        map.put("video", filePath);
        map.put("img", imageFilePath);

        mdProgressDialog.show();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                String objKey = "" + System.currentTimeMillis() + tmUser.getMember_id() + entry.getKey();
                // The object key stays in fileMap until the upload answers. Completions are
                // matched by containment, not by the order they arrive in.
                fileMap.put(entry.getKey(), objKey);
                uploadUtils.uploadFiles(objKey, entry.getValue(), new UploadListener() {
                    @Override
                    public void updateProgress(int index) {
                    }

                    @Override
                    public void uploadComplete(String s) {

                        // The returned string replaces the entry whose key it contains. For
                        // example, a result containing "10007video" replaces the "video" entry.
                        for (Map.Entry<String, String> fileRntry : fileMap.entrySet()) {
                            if (s.contains(fileRntry.getValue())) {
                                fileRntry.setValue(s);
                                break;
                            }
                        }
                        // Continues only once both entries hold strings containing "http". The
                        // completion that still finds one object key stops here.
                        if (fileMap.get("img").contains("http") && fileMap.get("video").contains("http")) {
                            if (contentId == 0) {
                                post();
                            } else {
                                // updateShortVideo reads filePath and imageFilePath rather than
                                // fileMap, so the uploaded URLs are copied into them first.
                                filePath = fileMap.get("video");
                                imageFilePath = fileMap.get("img");
                                updateShortVideo();
                            }
                        }
                    }

                    @Override
                    public void uploadFail(String s) {
                        Log.e("Create", s);
                        mdProgressDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Called directly from onClick after the dialog is shown, or from the upload callback. Tag ids
     * are joined with a trailing comma: ids 4 and 9 give "4,9,", and no tags give null. On success
     * it shows the server message, posts EventManusRefresh and closes. On failure the screen stays
     * open.
     */
    private void updateShortVideo() {

        String tagIds = null;
        for (GroupResp resp : respList) {
            if (TextUtils.isEmpty(tagIds)) {
                tagIds = resp.id + ",";
            } else {
                tagIds += resp.id + ",";
            }
        }

        Disposable dis = Api.getInstance().service.updateManusVideo(videoData.video_id, comment, filePath, imageFilePath,
                videoData.video_intro, videoWidth, videoHeight, address, groupId, topicId, tagIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, baseResult.message);
                    EventBus.getDefault().post(new EventManusRefresh());
                    finish();
                }, throwable -> {
                    throwable.printStackTrace();
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, throwable.getMessage());
                });
        disposables.add(dis);
    }

    /**
     * 发布
     */
    private void post() {


        // Built the same way as in updateShortVideo: ids 4 and 9 give "4,9,", and an empty list
        // leaves null.
        String tagIds = null;
        for (GroupResp resp : respList) {
            if (TextUtils.isEmpty(tagIds)) {
                tagIds = resp.id + ",";
            } else {
                tagIds += resp.id + ",";
            }
        }


        // Sends the uploaded URLs from fileMap, the location and the selected ids. Unlike the
        // update, success posts no refresh event.
        Disposable disposable = Api.getInstance().service.addShortVideo(tmUser.getMember_id(), comment,
                fileMap.get("img"), fileMap.get("video"), comment, groupId,
                topicId, address, videoWidth, videoHeight, lng, lat, tagIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, baseResult.message);
                    finish();
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, throwable.getMessage());
                    throwable.printStackTrace();
                });

        disposables.add(disposable);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent skips every branch. Location, topic and circle accept any result code.
        if (data != null) {
            if (requestCode == 10017) {
                // Missing extras give 0 coordinates.
                lat = data.getDoubleExtra("lat", 0);
                lng = data.getDoubleExtra("lng", 0);
                address = data.getStringExtra("addr");
                tvLocation.setText(address);
            } else if (requestCode == 10019) {
                topicResp = (TopicResp) data.getSerializableExtra("topic");
                if (topicResp != null) {
                    tvTopic.setText(topicResp.name);
                    topicId = topicResp.id;
                }
            } else if (requestCode == 10018) {
                groupResp = data.getParcelableExtra("circle");
                if (groupResp != null) {
                    tvCircle.setText(groupResp.name);
                    groupId = groupResp.id;
                }
            } else if (requestCode == 11001 && resultCode == 11002) {

                try {
                    // An empty returned list clears the tags and shows the placeholder again.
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
            } else if (requestCode == REQUEST_VIDEO) {

                // A new video replaces filePath, and getFilePath writes a local cover. In edit
                // mode the next push therefore uploads both files before the update.
                String path = data.getStringExtra("extra_result_video_uri");
                if (!TextUtils.isEmpty(path)) {
                    filePath = path;
                    getFilePath();
                }

            }
        }
    }


    /**
     * Runs on the main thread. It goes through the same getFilePath step as a picked video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(TrimVideoEvent trimVideoEvent) {
        if (trimVideoEvent != null) {
            filePath = trimVideoEvent.filePath;
            getFilePath();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests so their callbacks never touch a finished screen. The
        // unregister call pairs with the registration in onCreate.
        disposables.clear();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
