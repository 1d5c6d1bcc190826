/*
 * Lets the user compose or edit a micro post made of text, up to nine images, a topic, a circle, a
 * location and tags, and then submit it. A positive content_id extra turns on edit mode: the post
 * is fetched and copied into the form, and on submit it goes through updateMicrographic instead of
 * addMicinfo. Picker screens hand their choices back through onActivityResult. On submit, local
 * image files are uploaded first, and their URLs are joined after the existing remote URLs into
 * one comma-separated string before the post request is made. Every request is added to
 * disposables, which is cleared in onDestroy.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.MicDetailsResp;
import com.ixnevex.matrixnum.bean.TopicResp;
import com.ixnevex.matrixnum.binder.adapter.CheckImageAdapter;
import com.ixnevex.matrixnum.binder.adapter.TagItemAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.FileUtils;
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
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MicrographicsActivity extends TMActivity {

    private Disposables disposables = new Disposables();
    private EditText etComment;
    private TextView tvTopic, tvLocation, tvCircle;
    private Button btnPush;
    private RecyclerView mRecycler;
    private CheckImageAdapter checkImageAdapter;
    /**
     * Image entries in display order, shared with checkImageAdapter as its backing list. Each
     * entry is either a local path or a URL, and postImage tells them apart by whether it contains
     * http.
     */
    private List<String> imageStrings = new ArrayList<>();
    private TMUser tmUser;
    private String comment, imagePaths;
    /**
     * Before upload, maps each local file's MD5 to its path; each value is then overwritten with
     * the uploaded URL. Insertion order makes the final URLs follow the order in which the files
     * were first added.
     */
    private LinkedHashMap<String, String> map = new LinkedHashMap<>();
    private UploadUtils uploadUtils;
    private GetUploaderConfig uploaderConfig;
    private MDProgressDialog mdProgressDialog;
    /**
     * Counts completed uploads matched to a map entry; when it equals allImageLenght, the post is
     * sent.
     */
    private int uploadImageNum = 0;
    private TopicResp topicResp;
    private GroupResp groupResp;
    private double lat, lng;
    private String address;
    /**
     * Zero means that no group or topic was chosen; both values are sent unchanged in the create
     * call and in the update call.
     */
    private int groupId = 0, topicId = 0;
    private LinearLayout lineatTag;
    private TextView searchType;
    private RecyclerView recyclerType;
    private TagItemAdapter itemAdapter;
    /**
     * Selected tags, used directly as itemAdapter's list, so each change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<GroupResp> respList = new ArrayList<>();
    /**
     * The post loaded in edit mode; it stays null until loadMicroInfo succeeds, and while it is
     * null an edit cannot be submitted.
     */
    private MicDetailsResp.Details details;
    /**
     * Zero, the default for a missing extra, means a new post; a positive id means editing that
     * post.
     */
    private int contentId;
    /**
     * Number of distinct local files to upload, counted from new map keys, so a file picked twice
     * is uploaded only once.
     */
    private int allImageLenght = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micrographics);
        if (this instanceof TitleChange) {
            TitleChange titleChange = (TitleChange) this;
            titleChange.hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.push_short_frame));
        findId();
        contentId = getIntent().getIntExtra("content_id", 0);
        // Only a positive id starts a fetch; anything else leaves the form blank in create mode.
        if (contentId > 0) {
            loadMicroInfo();

        }
        uploaderConfig = new GetUploaderConfig(this);
        mdProgressDialog = new MDProgressDialog(this);
        // If no user is stored, tmUser stays null and the push button does nothing beyond the
        // empty-text check.
        tmUser = TMSharedPUtil.getTMUser(this);
    }

    /**
     * Fetches the post on an IO thread and fills the form on the main thread. A null response or
     * null details leaves details null and the form empty, and errors are only printed.
     */
    private void loadMicroInfo() {
        Disposable disposable = Api.getInstance().service.micDetails(ServerConfig.getUserId(this), contentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(micDetailsResp -> {
                    if (micDetailsResp != null && micDetailsResp.details != null) {
                        details = micDetailsResp.details;
                        setView();
                    }
                }, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    private void setView() {
        etComment.setText(details.getContent());
        // The image field is split on commas, and splitting an empty string gives one empty item,
        // which the check below treats as no images.
        String[] imageItems = details.getImg().split(",");
        if (imageItems.length > 0 && !TextUtils.isEmpty(imageItems[0])) {
            // These entries go through the same http check in postImage as picked files, so any
            // containing http are reused without being uploaded again.
            imageStrings.addAll(Arrays.asList(imageItems));
            checkImageAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(details.getTopic_name())) {
            tvTopic.setText(details.getTopic_name());
        }
        if (!TextUtils.isEmpty(details.getPosition())) {
            tvLocation.setText(details.getPosition());
            // address is set only here or by the map picker, and of the two submit calls only the
            // update call sends it.
            address = details.getPosition();
        }
        if (!TextUtils.isEmpty(details.getGroup_name())) {
            tvCircle.setText(details.getGroup_name());
        }

        topicId = details.getTopic_id();
        groupId = details.getGroup_id();
        // Loaded tags replace the list and are flagged isChecked before display; the search hint
        // is hidden because tags now exist.
        if (details.getTag_list() != null && !details.getTag_list().isEmpty()) {
            respList.clear();
            respList.addAll(details.getTag_list());
            Iterator<GroupResp> iterator = respList.iterator();
            while (iterator.hasNext()) {
                GroupResp resp = iterator.next();
                resp.isChecked = true;
            }
            itemAdapter.notifyDataSetChanged();
            searchType.setVisibility(View.GONE);
        }
    }

    private void findId() {
        ImageView imageBck = findViewById(R.id.image_media_back);
        TextView tvTitle = findViewById(R.id.image_media_title);
        UITools.setImageColor(imageBck);
        UITools.setTitleColor(tvTitle);
        tvTitle.setText("发布微图文");
        imageBck.setOnClickListener(view -> {
            AutoTrackerAgent.onViewClick(view);
            finish();
        });
        etComment = findViewById(R.id.et_comment);
        tvTopic = findViewById(R.id.tv_topic);
        tvLocation = findViewById(R.id.tv_location);
        tvCircle = findViewById(R.id.tv_circle);
        btnPush = findViewById(R.id.btn_push);
        mRecycler = findViewById(R.id.recycler_image);
        lineatTag = findViewById(R.id.lineat_tag);
        searchType = findViewById(R.id.search_type);
        recyclerType = findViewById(R.id.recycler_type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerType.setLayoutManager(layoutManager);
        itemAdapter = new TagItemAdapter(respList);
        recyclerType.setAdapter(itemAdapter);
        // A three-column grid whose adapter holds imageStrings itself, so adding to that list and
        // then notifying is how new images appear.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecycler.setLayoutManager(gridLayoutManager);
        checkImageAdapter = new CheckImageAdapter(imageStrings);
        mRecycler.setAdapter(checkImageAdapter);


        // Passing this sends all five clicks to the onClick override below.
        tvTopic.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvCircle.setOnClickListener(this);
        btnPush.setOnClickListener(this);
        lineatTag.setOnClickListener(this);

        checkImageAdapter.setOnCheckImageListener(position -> {
            // The picker opens only for the position equal to the list size, one past the last
            // image, or when the list is empty. maxSelectable is 9 minus the current count: with 4
            // images, at most 5 more can be picked. The result returns as request 10020.
            if (imageStrings.size() == 0 || position == imageStrings.size()) {
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .theme(R.style.Matisse_Dracula_ixnevex)
                        .showSingleMediaType(true)
                        .countable(false)
                        .maxSelectable(9 - imageStrings.size())
                        .imageEngine(new GlideEngine())
                        .forResult(10020);
            }
        });
        // Tapping any tag chip acts as a tap on the tag row and reopens the tag picker.
        itemAdapter.setOnItemClickListener(position -> lineatTag.performClick());
    }

    @Override
    public void onClick(View view) {
        AutoTrackerAgent.onViewClick(view);
        // super.onClick runs first, so the base activity's own click handling still happens before
        // the ids here are checked.
        super.onClick(view);
        int id = view.getId();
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
            comment = etComment.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                UITools.toastShowLong(this, "标题不能为空");
            } else if (tmUser != null && (contentId == 0 || details != null)) {

                postImage();
            }
        } else if (id == R.id.lineat_tag) {
            Intent intent = new Intent(this, MatrixTagActivity.class);
            // The current tags are sent to the picker; only a result code of 11002 on request
            // 11001 replaces them.
            intent.putParcelableArrayListExtra("datas", respList);
            intent.putExtra("type", 12);
            startActivityForResult(intent, 11001);
        }

    }

    /**
     * Resets the upload state on every submit, so a second submit after a failure starts over and
     * uploads every local file again.
     */
    private void postImage() {
        allImageLenght = 0;
        imagePaths = "";
        map.clear();
        // Local files are keyed by their MD5 so uploaded URLs can be matched back to them
        for (int i = 0; i < imageStrings.size(); i++) {
            // Entries containing http are appended to imagePaths straight away, in list order,
            // each followed by a comma; all other entries are treated as local files.
            if (!imageStrings.get(i).contains("http")) {
                String objKey = FileUtils.getFileMD5(new File(imageStrings.get(i)));
                // put returns null only for a new key, so duplicate picks count once. For example,
                // the paths a, b, a give two map entries and allImageLenght 2.
                if (map.put(objKey, imageStrings.get(i)) == null) {
                    allImageLenght++;
                }
            } else {
                imagePaths = imagePaths + imageStrings.get(i) + ",";
            }
        }
        // With no local files, the post is sent at once using only the remote URLs, or an empty
        // string if there are none.
        if (allImageLenght == 0) {
            mdProgressDialog.show();
            post(imagePaths);
        } else {
            uploadUtils = uploaderConfig.getUploader();
            // Without an uploader, the submit stops with a toast and the progress dialog is never
            // shown.
            if (uploadUtils == null) {
                UITools.toastShowLong(this, "上传失败");
            } else {
                mdProgressDialog.show();
                uploadImageNum = 0;
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // An upload starts for every entry at once, and completions can arrive in any
                    // order, so each URL is matched back to its entry by key and not by position.
                    uploadUtils.uploadFiles(entry.getKey(), entry.getValue(), new UploadListener() {

                        @Override
                        public void updateProgress(int i) {

                        }

                        @Override
                        public void uploadComplete(String url) {

                            for (Map.Entry<String, String> fileRntry : map.entrySet()
                            ) {
                                // A URL matches an entry when it contains that entry's MD5 key;
                                // the entry's path is then replaced by the URL.
                                if (url.contains(fileRntry.getKey())) {
                                    fileRntry.setValue(url);
                                    uploadImageNum++;
                                    break;
                                }
                            }
                            // Once every distinct file has a URL, the map values are appended in
                            // insertion order after the remote URLs. For example, remote r1 plus
                            // local files uploaded as u1 and u2 gives "r1,u1,u2,".
                            if (uploadImageNum == allImageLenght) {
                                for (Map.Entry<String, String> fileRntry : map.entrySet()
                                ) {
                                    imagePaths = imagePaths + fileRntry.getValue() + ",";
                                }
                                post(imagePaths);
                                uploadImageNum = 0;
                            }
                        }

                        @Override
                        public void uploadFail(String s) {
                            // A failure logs the message and hides the dialog; the other uploads
                            // keep running, but the count cannot reach the total, so this submit
                            // sends no post.
                            Log.e("Create",s);
                            mdProgressDialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    private void post(String imagePaths) {
        // tagIds stays null when no tags are selected; otherwise each id is followed by a comma,
        // so ids 3 and 7 give "3,7,".
        String tagIds = null;
        for (GroupResp resp : respList) {
            if (TextUtils.isEmpty(tagIds)) {
                tagIds = resp.id + ",";
            } else {
                tagIds = tagIds + resp.id + ",";
            }
        }
        // Create sends the member id, text, images, group, topic and tags, and closes the screen
        // on success with the server's message as a toast.
        if (contentId == 0) {
            Disposable disposable = Api.getInstance().service.addMicinfo(tmUser.getMember_id(), comment, imagePaths, groupId, topicId, tagIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                        mdProgressDialog.dismiss();
                        UITools.toastShowLong(MicrographicsActivity.this, baseResult.message);
                        finish();
                    }, throwable -> {
                        UITools.toastShowLong(MicrographicsActivity.this, throwable.getMessage());
                        throwable.printStackTrace();
                        mdProgressDialog.dismiss();
                    });
            disposables.add(disposable);
        } else {
            // Update sends the loaded post's id along with address, and posts an EventManusRefresh
            // on the default EventBus before closing.
            Disposable disposable = Api.getInstance().service.updateMicrographic(details.getId(), imagePaths, comment, address, topicId, groupId, tagIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                        mdProgressDialog.dismiss();
                        UITools.toastShowLong(MicrographicsActivity.this, baseResult.message);
                        EventBus.getDefault().post(new EventManusRefresh());
                        finish();
                    }, throwable -> {
                        UITools.toastShowLong(MicrographicsActivity.this, throwable.getMessage());
                        throwable.printStackTrace();
                        mdProgressDialog.dismiss();
                    });
            disposables.add(disposable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no intent are ignored, so returning from a picker without data
        // changes nothing.
        if (data != null) {
            if (requestCode == 10017) {
                lat = data.getDoubleExtra("lat", 0);
                lng = data.getDoubleExtra("lng", 0);
                // The chosen address replaces any loaded one and is shown in the location field.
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
            } else if (requestCode == 10020) {
                // Picked paths are appended after the existing images; the picker's maxSelectable
                // limit keeps the total at nine or fewer.
                List<String> strings = Matisse.obtainPathResult(data);
                if (strings != null && !strings.isEmpty()) {
                    imageStrings.addAll(strings);
                    checkImageAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 11001 && resultCode == 11002) {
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
    }

    @Override
    protected void onDestroy() {
        // Requests collected in disposables are cleared before the base class tears the activity
        // down.
        disposables.clear();
        super.onDestroy();
    }
}
