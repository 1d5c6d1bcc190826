/*
 * Builds and edits an image-album post: the user picks one or three cover images, adds up to nine
 * content images with a description for each, and chooses tags. pushAtlas then checks the form,
 * uploads any local images and hands the results to postAtlas, which sends either a create request
 * or an update request. When the arguments carry a content id above zero, loadArtical fetches the
 * existing post and setView fills the form from it. Image picking and tag selection come back
 * through onActivityResult, keyed by request codes 1000, 1001 and 11001. depictRespList, coverList
 * and respList are shared state shown by adapters and views, so each change to them is followed by
 * a notify or a setCover call.
 */
package com.ixnevex.matrixnum.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AtlasDepictResp;
import com.ixnevex.matrixnum.bean.BaseResult;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.ImageArr;
import com.ixnevex.matrixnum.bean.InformationResp;
import com.ixnevex.matrixnum.bean.PostAtlasInfo;
import com.ixnevex.matrixnum.binder.adapter.AddAtlasAdapter;
import com.ixnevex.matrixnum.binder.adapter.TagItemAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.MatrixTagActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.utils.UploadUtils;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建图集 fragment
 */
public class AtlasFragment extends TMFragment {

    private Button btnAdd, btnAddCover;
    private SwipeRecyclerView mRecycler;
    private ImageView image_cover1, image_cover2, image_cover3;
    private ImageView image_delet1, image_delet2, image_delet3;
    private EditText mEtTitle;
    private RadioGroup radioGroup;
    private RadioButton radioSingleImg, radioThreeImg;
    private FrameLayout frameCover2, frameCover3;
    private LinearLayout lineatTag;
    private TextView searchType;
    private RecyclerView recyclerType;

    /**
     * Backing list for the content-image recycler. Each entry holds an image path or URL and its
     * description. The add button and the swipe-delete handler keep the list between one and nine
     * entries.
     */
    private List<AtlasDepictResp> depictRespList = new ArrayList<>();
    private AddAtlasAdapter atlasAdapter;
    /**
     * Cover paths or URLs in display order. Indexes 0, 1 and 2 map to image_cover1, image_cover2
     * and image_cover3 in setCover.
     */
    private List<String> coverList = new ArrayList<>();
    /**
     * Row whose image is being picked. It is saved before the picker starts with request 1000, so
     * that onActivityResult knows which entry to update.
     */
    private int imagePosition = 0;
    private Disposables disposables = new Disposables();
    private GetUploaderConfig uploaderConfig;
    private MDProgressDialog mdProgressDialog;
    private UploadUtils uploadUtils;
    /**
     * Number of covers required: 1 or 3, set by the radio group. pushAtlas rejects the form unless
     * coverList has exactly this many entries, and the add-cover handler uses it to size the
     * picker.
     */
    private int coverNum = 1; //封面的个数默认就只需要一个
    /**
     * Selected tags. TagItemAdapter displays this list, it is sent to MatrixTagActivity and
     * replaced by that screen's result, and postAtlas joins its ids.
     */
    private ArrayList<GroupResp> respList = new ArrayList<>();
    /**
     * The loaded post in edit mode. It stays null until loadArtical succeeds, and pushAtlas
     * refuses to submit in edit mode while it is null.
     */
    private InformationResp.Information information;
    /**
     * Id of the post being edited, read from the arguments. A value of 0 means create mode and
     * makes postAtlas call addArticle instead of updataManusInfo.
     */
    private int contentId;
    private TagItemAdapter itemAdapter;

    public static AtlasFragment newInstance() {
        return new AtlasFragment();
    }

    /**
     * Stores the id under "content_id" for onViewCreated. Only an id above zero triggers loading,
     * so 0 or a negative id still opens an empty form.
     */
    public static AtlasFragment newInstance(int content_id) {
        AtlasFragment fragment = new AtlasFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("content_id", content_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_atlas, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnAdd = view.findViewById(R.id.btn_add_image);
        mRecycler = view.findViewById(R.id.recycler);
        btnAddCover = view.findViewById(R.id.btn_add_cover);
        image_cover1 = view.findViewById(R.id.image_cover_1);
        image_cover2 = view.findViewById(R.id.image_cover_2);
        image_cover3 = view.findViewById(R.id.image_cover_3);
        image_delet1 = view.findViewById(R.id.image_delet1);
        image_delet2 = view.findViewById(R.id.image_delet2);
        image_delet3 = view.findViewById(R.id.image_delet3);
        mEtTitle = view.findViewById(R.id.edit_title);
        radioGroup = view.findViewById(R.id.radioGroup);
        radioSingleImg = view.findViewById(R.id.radio_single_img);
        radioThreeImg = view.findViewById(R.id.radio_three_img);
        frameCover2 = view.findViewById(R.id.frame_cover2);
        frameCover3 = view.findViewById(R.id.frame_cover3);
        lineatTag = view.findViewById(R.id.lineat_tag);
        searchType = view.findViewById(R.id.search_type);
        recyclerType = view.findViewById(R.id.recycler_type);
        // The tag strip scrolls horizontally and shares respList with its adapter, so changes made
        // later only need notifyDataSetChanged.
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerType.setLayoutManager(layoutManager);
        itemAdapter = new TagItemAdapter(respList);
        recyclerType.setAdapter(itemAdapter);
        uploaderConfig = new GetUploaderConfig(view.getContext());
        mdProgressDialog = new MDProgressDialog(view.getContext());
        mRecycler.setSwipeMenuCreator(menuCreator);
        // Swipe-delete handler. It refuses a delete that would empty the list and ignores
        // out-of-range positions, so at least one content item always remains. With one item the
        // size check blocks the delete; with three items, position 2 removes the last one.
        mRecycler.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
            if (depictRespList.isEmpty() || depictRespList.size() <= 1 || depictRespList.size() <= adapterPosition) {
                UITools.toastShowLong(view.getContext(), "图集必须包含一张图片内容");
                return;
            }
            depictRespList.remove(adapterPosition);
            atlasAdapter.notifyDataSetChanged();
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Seeds one blank item so the form opens with one image slot. pushAtlas will not accept
        // this slot until it has both an image and a description.
        depictRespList.add(new AtlasDepictResp());
        atlasAdapter = new AddAtlasAdapter(depictRespList, view.getContext());
        mRecycler.setAdapter(atlasAdapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            contentId = bundle.getInt("content_id");
            if (contentId > 0) {
                // Edit mode: loadArtical replaces the seeded blank item once the server data
                // arrives.
                loadArtical();
            }
        }
        // Must run after atlasAdapter and itemAdapter exist, because it registers listeners on
        // both.
        setListener();
    }

    private void loadArtical() {
        // The dialog is dismissed on every outcome: by setView on success, and directly when
        // information is missing or the request fails.
        mdProgressDialog.show();
        // The request runs on the io scheduler and results are delivered on the main thread,
        // because setView touches views.
        Disposable disposable = Api.getInstance().service.getManusInformation(contentId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InformationResp>() {
                    @Override
                    public void accept(InformationResp informationResp) throws Exception {
                        if (informationResp.information != null) {
                            information = informationResp.information;
                            setView();
                        } else {
                            mdProgressDialog.dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        mdProgressDialog.dismiss();
                    }
                });
        // Collected so that onDestroyView can clear the subscription.
        disposables.add(disposable);
    }

    private void setView() {
        mdProgressDialog.dismiss();
        mEtTitle.setText(information.title);
        // The server sends covers as one comma-joined string. String.split drops trailing empty
        // strings, so "a,b," yields two covers, and setCover then draws them.
        String[] split = information.img.split(",");
        coverList.clear();
        for (int i = 0; i < split.length; i++) {
            coverList.add(split[i]);
        }
        setCover();
        // Content items are replaced only when the server sent at least one; otherwise the seeded
        // blank item is kept.
        if (information.imageArrs.size() > 0) {
            depictRespList.clear();
            for (ImageArr arr : information.imageArrs) {
                AtlasDepictResp resp = new AtlasDepictResp();
                resp.imageUrl = arr.imgPath;
                resp.depict = arr.imgIntro;
                // When an image has no intro, its title becomes the editable description.
                if (TextUtils.isEmpty(resp.depict)) {
                    resp.depict = arr.imgTitle;
                }
                depictRespList.add(resp);
            }
            atlasAdapter.notifyDataSetChanged();
        }

        // Loaded tags are marked as checked so the tag screen shows them selected, and the search
        // hint is hidden because the strip is not empty.
        if (information.tagList != null && !information.tagList.isEmpty()) {
            respList.clear();
            respList.addAll(information.tagList);
            Iterator<GroupResp> iterator = respList.iterator();
            while (iterator.hasNext()) {
                GroupResp next = iterator.next();
                next.isChecked = true;
            }
            itemAdapter.notifyDataSetChanged();
            searchType.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        // The fragment itself is the click listener; onClick dispatches on the view id.
        btnAdd.setOnClickListener(this);
        btnAddCover.setOnClickListener(this);
        image_delet1.setOnClickListener(this);
        image_delet2.setOnClickListener(this);
        image_delet3.setOnClickListener(this);
        atlasAdapter.setOnItemAddImageListener(new AddAtlasAdapter.OnItemAddImageListener() {
            @Override
            public void onAddImage(int position) {
                // Remembered for the request 1000 result, which has no other way to identify the
                // row.
                imagePosition = position;
                Matisse.from(AtlasFragment.this)
                        .choose(MimeType.ofImage())
                        .theme(R.style.Matisse_Dracula_ixnevex)
                        .showSingleMediaType(true)
                        .countable(false)
                        .maxSelectable(1)
                        .imageEngine(new GlideEngine())
                        .forResult(1000);
            }

            @Override
            public void editListener(int position) {
                showEditDialog(position);
            }
        });
        // Switching to single-cover mode trims coverList to its first element by removing from the
        // end, so indexes stay valid while shrinking: [a, b, c] becomes [a]. Switching to three
        // covers only reveals the extra slots; no covers are added.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radio_single_img) {
                coverNum = 1;
                frameCover2.setVisibility(View.INVISIBLE);
                frameCover3.setVisibility(View.INVISIBLE);
                for (int i = coverList.size() - 1; i >= 0; i--) {
                    if (i > 0) {
                        coverList.remove(i);
                    }
                }
                setCover();
            } else {
                coverNum = 3;
                frameCover2.setVisibility(View.VISIBLE);
                frameCover3.setVisibility(View.VISIBLE);
            }
        });
        // Opens the tag screen with the current selection and type 2. Its result is applied in
        // onActivityResult only when the result code is 11002.
        lineatTag.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MatrixTagActivity.class);
            intent.putParcelableArrayListExtra("datas", respList);
            intent.putExtra("type", 2);
            startActivityForResult(intent, 11001);
        });
        // Tapping a tag chip opens the same tag screen as the header row.
        itemAdapter.setOnItemClickListener(position -> lineatTag.performClick());
    }


    private void showEditDialog(int position) {
        // Positions beyond the list are ignored, so a stale adapter position cannot throw here.
        if (depictRespList.size() > position) {
            Dialog dialog = new Dialog(getContext());
            View view = LayoutInflater.from(getContext()).inflate(R.layout.matrix_atlas_edit_dialog_layout, null);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            TextView tv_sure = view.findViewById(R.id.tv_sure);
            EditText editText = view.findViewById(R.id.edit_content);
            // Prefilled with the current description. Input that is blank after trimming leaves
            // the description unchanged and only closes the dialog.
            editText.setText(depictRespList.get(position).depict);
            tv_cancel.setOnClickListener(v -> dialog.dismiss());
            tv_sure.setOnClickListener(v -> {
                String content = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    depictRespList.get(position).depict = content;
                    atlasAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            });
            dialog.getWindow().setGravity(Gravity.CENTER);
            // requestFeature must be called before setContentView; Android throws if content has
            // already been added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The size is applied after the content view is set so that the dialog spans the full
            // width.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        AutoTrackerAgent.onViewClick(view);
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.btn_add_image) {
            // Hard cap of nine content images.
            if (depictRespList.size() >= 9) {
                UITools.toastShowLong(getActivity(), "最多只能选取9张图片");
                return;
            }
            // Closes any open swipe menu before the list grows, so a row does not stay half-swiped
            // across the refresh.
            mRecycler.smoothCloseMenu();
            depictRespList.add(new AtlasDepictResp());
            atlasAdapter.notifyDataSetChanged();
        } else if (i == R.id.btn_add_cover) {//添加封面
            if (coverNum == 0) {
                UITools.toastShowLong(getActivity(), "无图模式不能上传图片");
                return;
            }
            // When every cover slot is already filled, picking again clears the slots and starts
            // over, so maxSelectable never reaches 0. With coverNum 3 and three covers the slots
            // are cleared and up to three can be picked; with one cover present, up to two more
            // are appended.
            if (coverNum - coverList.size() == 0) {
                coverList.clear();
                setCover();
            }
            Matisse.from(AtlasFragment.this)
                    .choose(MimeType.ofImage())
                    .theme(R.style.Matisse_Dracula_ixnevex)
                    .showSingleMediaType(true)
                    .countable(false)
                    .maxSelectable(coverNum - coverList.size())
                    .imageEngine(new GlideEngine())
                    .forResult(1001);
        } else if (i == R.id.image_delet1) {
            // Each delete button removes the cover in its own slot only if that slot exists.
            // setCover then redraws, so later covers shift left.
            if (coverList.size() > 0) {
                coverList.remove(0);
                setCover();
            }
        } else if (i == R.id.image_delet2) {
            if (coverList.size() > 1) {
                coverList.remove(1);
                setCover();
            }
        } else if (i == R.id.image_delet3) {
            if (coverList.size() > 2) {
                coverList.remove(2);
                setCover();
            }
        }
    }

    /**
     * Each row gets a single red delete action, 70dp wide and full height. Tapping it reaches the
     * item-menu listener set in onViewCreated.
     */
    private SwipeMenuCreator menuCreator = (leftMenu, rightMenu, position) -> {
        int width = UITools.dip2px(getActivity(), 70);
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                .setBackgroundColor(Color.RED)
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(height);
        rightMenu.addMenuItem(deleteItem);// 在RecyclerView的右侧-添加菜单。
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent means the picker or tag screen returned nothing, so every branch
        // below is skipped.
        if (data == null)
            return;
        if (requestCode == 1000) {
            List<String> strings = Matisse.obtainPathResult(data);
            if (strings.size() > 0) {
                // Only the first picked path is used, which matches maxSelectable(1) in
                // onAddImage.
                depictRespList.get(imagePosition).imageUrl = strings.get(0);
                atlasAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1001) {
            List<String> strings = Matisse.obtainPathResult(data);
            if (strings.size() > 0) {
                // Picked covers are appended after the existing ones. Their count was bounded by
                // maxSelectable when the picker opened, so the list does not exceed coverNum.
                coverList.addAll(strings);
                setCover();
            }
        } else if (requestCode == 11001 && resultCode == 11002) {
            try {
                // The returned list replaces the selection wholesale. An empty result shows the
                // search hint again, and any exception while reading the result is only printed.
                ArrayList<GroupResp> datas = data.getParcelableArrayListExtra("datas");
                respList.clear();
                if (!datas.isEmpty()) {
                    respList.addAll(datas);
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

    private void setCover() {
        // All three slots are cleared first so that a removed cover does not linger in its old
        // view.
        image_cover1.setImageBitmap(null);
        image_cover2.setImageBitmap(null);
        image_cover3.setImageBitmap(null);
        if (coverList.size() >= 1) {
            if (coverList.size() == 1) {
                GlideUtils.nornalImage(getActivity(), coverList.get(0), image_cover1);
                // setChecked triggers the group listener only when the selection changes. The
                // nested setCover call from the single-cover branch therefore runs at most once
                // before the radio is already checked.
                radioSingleImg.setChecked(true);
            } else if (coverList.size() == 2) {
                GlideUtils.nornalImage(getActivity(), coverList.get(0), image_cover1);
                GlideUtils.nornalImage(getActivity(), coverList.get(1), image_cover2);
            } else {
                GlideUtils.nornalImage(getActivity(), coverList.get(0), image_cover1);
                GlideUtils.nornalImage(getActivity(), coverList.get(1), image_cover2);
                GlideUtils.nornalImage(getActivity(), coverList.get(2), image_cover3);
                radioThreeImg.setChecked(true);
            }
        }
    }

    /**
     * Comma-terminated list of final cover URLs, built from upload results in uploadComplete and,
     * in edit mode, from kept remote covers in postAtlas.
     */
    private String coverUrl;
    /**
     * Keys ("cover" + index or "item" + index) mapped to local paths that still need uploading. It
     * is rebuilt on each pushAtlas call.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * The same keys mapped first to the upload object key and then, once uploadComplete matches a
     * result, to the returned URL.
     */
    private Map<String, String> fileMap = new HashMap<>();
    /**
     * Number of completed uploads, compared against imageAllLenght to decide when to post.
     */
    int uploadImageIndex = 0;
    int imageAllLenght = 0;

    // 校验输入，上传本地图片后发表图集
    public void pushAtlas() {
        // Without a stored user the method returns silently.
        TMUser tmUser = TMSharedPUtil.getTMUser(getActivity());
        if (tmUser == null)
            return;
        // Edit mode needs the loaded post for its informationId, so the form cannot be submitted
        // until loading has succeeded.
        if (contentId != 0 && information == null) {
            UITools.toastShowLong(getActivity(), "图集信息加载失败");
            return;
        }
        String title = mEtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            UITools.toastShowLong(getActivity(), "标题不能为空");
            return;
        }
        // The trimmed title must be 6 to 60 characters long.
        if (title.length() < 6 || title.length() > 60) {
            UITools.toastShowLong(getActivity(), "标题字数在6-60个字范围内");
            return;
        }
        if (coverList.size() != coverNum) {
            UITools.toastShowLong(getActivity(), "封面图数量不正确");
            return;
        }
        // Reset on every attempt so that a retry does not carry keys or URLs from an earlier run.
        map.clear();
        fileMap.clear();
        imageAllLenght = 0;
        coverUrl = "";
        for (int i = 0; i < coverList.size(); i++) {
            // Any cover without "http" in it is treated as a local file and queued. A remote URL
            // followed by a local path queues only cover1, and the count becomes 1.
            if (!coverList.get(i).contains("http")) {
                map.put("cover" + i, coverList.get(i));
                imageAllLenght = imageAllLenght + 1;
            }
        }
        boolean isContinue = false;
        // Items are checked in order and the first failure stops the loop: each needs a
        // description of at most 200 characters and an image. Local images are queued as "item" +
        // index.
        for (int i = 0; i < depictRespList.size(); i++) {
            if (TextUtils.isEmpty(depictRespList.get(i).depict)) {
                UITools.toastShowLong(getActivity(), "描述不能为空");
                isContinue = true;
                break;
            } else if (depictRespList.get(i).depict.length() > 200) {
                UITools.toastShowLong(getActivity(), "描述字数限制200字以内");
                isContinue = true;
                break;
            }
            if (TextUtils.isEmpty(depictRespList.get(i).imageUrl)) {
                UITools.toastShowLong(getActivity(), "图片地址不能为空");
                isContinue = true;
                break;
            }
            if (!depictRespList.get(i).imageUrl.contains("http")) {
                map.put("item" + i, depictRespList.get(i).imageUrl);
                imageAllLenght = imageAllLenght + 1;
            }
        }
        if (isContinue)
            return;
        // With nothing local to upload, the post is sent straight away without the progress dialog
        // or the uploader.
        if (imageAllLenght == 0) {
            postAtlas(title);
            return;
        }
        uploadUtils = uploaderConfig.getUploader();
        // Without an uploader configuration the attempt stops before any upload starts.
        if (uploadUtils == null) {
            UITools.toastShowLong(getActivity(), "上传失败");
            return;
        }
        mdProgressDialog.show();
        uploadImageIndex = 0;
        // HashMap iteration order is unspecified, but completion is matched by key, so the order
        // of uploads does not matter.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                // The object key is stored against the map key. uploadComplete finds the matching
                // entry by checking that the returned URL contains this key. The map key suffix
                // keeps the uploads started in the same millisecond apart.
                String objKey = "" + System.currentTimeMillis() + tmUser.getMember_id() + entry.getKey();
                fileMap.put(entry.getKey(), objKey);
                uploadUtils.uploadFiles(objKey, entry.getValue(), new UploadListener() {
                    @Override
                    public void updateProgress(int i) {

                    }

                    @Override
                    public void uploadComplete(String imgurl) {
                        // Counts this completion, then finds the entry whose object key appears in
                        // the returned URL. A cover URL is appended to coverUrl once, so covers
                        // appear in completion order. An item entry has its value replaced with
                        // the URL.
                        uploadImageIndex = uploadImageIndex + 1;
                        for (Map.Entry<String, String> fileRntry : fileMap.entrySet()) {
                            if (fileRntry.getKey().contains("cover")) {
                                if (!coverUrl.contains(imgurl) && imgurl.contains(fileRntry.getValue())) {
                                    coverUrl = coverUrl + imgurl + ",";
                                    continue;
                                }
                            }
                            if (imgurl.contains(fileRntry.getValue())) {
                                fileRntry.setValue(imgurl);
                            }
                        }
                        // The post is sent only when the count equals the number of queued files.
                        // The counter is then reset so a repeated callback cannot post twice.
                        if (uploadImageIndex == imageAllLenght) {
                            postAtlas(title);
                            uploadImageIndex = 0;
                        }
                    }

                    @Override
                    public void uploadFail(String s) {
                        // On failure the counter never reaches the total, so nothing is posted;
                        // the dialog is dismissed so the user can try again.
                        Log.e("Create", s);
                        mdProgressDialog.dismiss();
                    }
                });
            }
        }
    }

    private void postAtlas(String title) {
        // Copies uploaded URLs back onto content items by their "item" + index keys. Items without
        // a key keep their existing remote URL.
        for (int i = 0; i < depictRespList.size(); i++) {
            if (!TextUtils.isEmpty(fileMap.get("item" + i))) {
                depictRespList.get(i).imageUrl = fileMap.get("item" + i);
            }
        }
        // Tag ids are joined with a trailing comma: ids 3 and 7 give "3,7,". With no tags the
        // value stays null.
        String tagsId = null;
        for (GroupResp resp : respList) {
            if (TextUtils.isEmpty(tagsId)) {
                tagsId = resp.id + ",";
            } else {
                tagsId = tagsId + resp.id + ",";
            }
        }

        if (contentId == 0) {
            // Create request: type 2, comment and original flags set to 1, plate 0. The content
            // items are sent as they are, with their now-remote URLs.
            PostAtlasInfo postAtlasInfo = new PostAtlasInfo();
            postAtlasInfo.setType(2);
            postAtlasInfo.setTitle(title);
            postAtlasInfo.setContent("");
            postAtlasInfo.setImg(coverUrl);
            postAtlasInfo.setIs_check_comment(1);
            postAtlasInfo.setIs_comment(1);
            postAtlasInfo.setIs_original(1);
            postAtlasInfo.setMember_id(ServerConfig.getUserId(getActivity()));
            postAtlasInfo.setPlate_id(0);
            postAtlasInfo.setImg_arr(depictRespList);
            postAtlasInfo.setTag_ids(tagsId);
            String json_editresend = new Gson().toJson(postAtlasInfo);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json_editresend);
            // In create mode both success and error show a toast and finish the host activity.
            Disposable disposableAll = Api.getInstance().service.addArticle(body)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResult>() {
                        @Override
                        public void accept(BaseResult resp) throws Exception {
                            UITools.toastShowLong(getActivity(), resp.message);
                            mdProgressDialog.dismiss();
                            getActivity().finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            UITools.toastShowLong(getActivity(), throwable.getMessage());
                            mdProgressDialog.dismiss();
                            getActivity().finish();
                        }
                    });
            disposables.add(disposableAll);
        } else {
            // Edit mode keeps remote covers that were not re-uploaded by appending them after the
            // uploaded ones, skipping any already in coverUrl.
            for (String cover : coverList) {
                if (cover.contains("http")) {
                    if (!coverUrl.contains(cover)) {
                        coverUrl = coverUrl + cover + ",";
                    }
                }
            }
            // Content items are converted to ImageArr for the update payload, with the description
            // sent as the intro.
            List<ImageArr> arrList = new ArrayList<>();
            for (AtlasDepictResp resp : depictRespList) {
                ImageArr arr = new ImageArr();
                arr.imgIntro = resp.depict;
                arr.imgPath = resp.imageUrl;
                arrList.add(arr);
            }
            // A fresh Information object carries only these fields, together with the loaded
            // post's id.
            InformationResp.Information information1 = new InformationResp.Information();
            information1.informationId = information.informationId;
            information1.title = title;
            information1.img = coverUrl;
            information1.imageArrs = arrList;
            information1.type = 2;
            information1.tagIds = tagsId;
            String json_editresend = new Gson().toJson(information1);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json_editresend);
            Disposable disposableAll = Api.getInstance().service.updataManusInfo(body)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResult>() {
                        @Override
                        public void accept(BaseResult resp) throws Exception {
                            UITools.toastShowLong(getActivity(), resp.message);
                            // On success other screens are notified to refresh before the activity
                            // closes. On error the user stays on the form.
                            EventBus.getDefault().post(new EventManusRefresh());
                            mdProgressDialog.dismiss();
                            getActivity().finish();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            UITools.toastShowLong(getActivity(), throwable.getMessage());
                            mdProgressDialog.dismiss();
                        }
                    });
            disposables.add(disposableAll);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the subscriptions gathered by loadArtical and postAtlas when the view is torn
        // down.
        disposables.clear();
        super.onDestroyView();
    }

}
