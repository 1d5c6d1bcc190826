/*
 * Drives a form for writing a new article or editing an existing one: title, body, three on/off
 * flags, a plate chosen in another activity and a tag list chosen in another activity. When a
 * positive content id arrives in the arguments, the stored article is fetched and copied into the
 * form. sendMediaMsg checks the input, joins the tag ids and then either posts a new article or
 * sends a JSON update built from the loaded record. On success it shows the server message and
 * finishes the host activity. Checkbox listeners keep the int flags in step with the UI, and
 * respList is the same list the adapter draws and the tag picker receives.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.InformationResp;
import com.ixnevex.matrixnum.binder.adapter.TagItemAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.event.EventManusRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.AdvisoryPlatActivity;
import com.ixnevex.matrixnum.ui.activity.MatrixTagActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.pelnelix.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen logic for one article draft; the host calls sendMediaMsg to submit, and results of the
 * plate and tag pickers come back through onActivityResult.
 */
public class MediaArticleFragment extends TMFragment {


    private MDProgressDialog mdProgressDialog;
    private EditText etTitle;//标题
    private EditText etComtent;// 文章内容
    private TextView tvAdvisory;// 投稿板块
    private CheckBox allowComm;//是否允许评论
    private CheckBox commNeedCheck;//是否评论需要审核
    private CheckBox original;//是否标记为原创

    private LinearLayout lineatTag;//搜索标签
    private TextView searchType;
    private RecyclerView recyclerType;
    /**
     * Collects every request subscription so onDestroyView can cancel them all at once and no
     * callback touches views after they are gone.
     */
    private Disposables disposables = new Disposables();

    /**
     * The three flags are sent as 1 for checked and 0 for unchecked; setView and the checkbox
     * listeners both write them.
     */
    private int isCheckComm = 0;
    private int isComment = 0;
    private int isOriginal = 0;

    private Context mContext;

    //板块id
    private int plateId;
    //标签
    private ArrayList<GroupResp> respList = new ArrayList<>();

    /**
     * Built on respList itself, so clearing or filling that list and then calling
     * notifyDataSetChanged is how the tag strip is refreshed.
     */
    private TagItemAdapter itemAdapter;
    /**
     * Record returned by the load request; it stays null until a load succeeds, and the update
     * path refuses to run while it is null.
     */
    private InformationResp.Information information;
    /**
     * 0 when no argument was given, which selects the add path in sendMediaMsg; any other value
     * selects the update path.
     */
    private int contentId;
    /**
     * The id is stored under "content_id", the same key onViewCreated reads back.
     */
    public static MediaArticleFragment newInstance(int contentId) {
        MediaArticleFragment articleFragment = new MediaArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("content_id", contentId);
        articleFragment.setArguments(bundle);
        return articleFragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_article_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.etTitle = (EditText) view.findViewById(R.id.media_title);
        this.etComtent = (EditText) view.findViewById(R.id.edit_comtent);
        this.tvAdvisory = (TextView) view.findViewById(R.id.tv_advisory);
        this.allowComm = (CheckBox) view.findViewById(R.id.allow_comm);
        this.commNeedCheck = (CheckBox) view.findViewById(R.id.comm_need_check);
        this.original = (CheckBox) view.findViewById(R.id.original);
        this.lineatTag = (LinearLayout) view.findViewById(R.id.lineat_tag);
        this.searchType = (TextView) view.findViewById(R.id.search_type);
        this.recyclerType = (RecyclerView) view.findViewById(R.id.recycler_type);
        // Tags are laid out in a single horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerType.setLayoutManager(linearLayoutManager);
        itemAdapter = new TagItemAdapter(respList);
        recyclerType.setAdapter(itemAdapter);
        mContext = view.getContext();
        // Both depend on the view's context, so they are created here and not in a field
        // initializer.
        mdProgressDialog = new MDProgressDialog(mContext);
        Bundle arguments = getArguments();
        if (arguments != null) {
            contentId = arguments.getInt("content_id");
        }
        // Only a positive id triggers a load; a negative id skips it, leaves information null, and
        // sendMediaMsg then stops at its not-loaded check.
        if(contentId > 0){
            loadArtical();
        }
        // Runs after itemAdapter is created because it registers a click listener on the adapter.
        setListener();
    }

    private void loadArtical() {
        // The result arrives on the main thread so it can touch views; on failure a notice is
        // shown and information stays null.
        Disposable subscribe = Api.getInstance().service.getManusInformation(contentId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                informationResp -> {
                    // A response without a record leaves the form empty and information null.
                    if (informationResp.information != null) {
                        this.information = informationResp.information;
                       setView();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    UITools.toastShowLong(getActivity(), throwable.getMessage());
                });
        disposables.add(subscribe);
    }

    /**
     * Copies the loaded record into the form. The int flags are set before the boxes are checked,
     * so the listeners that fire on setChecked only write back the same values.
     */
    private void setView() {
        this.etTitle.setText(information.title);
        this.etComtent.setText(information.content);
        isComment = information.is_comment;
        isCheckComm = information.is_check_comment;
        isOriginal = information.is_original;
        this.allowComm.setChecked(isComment == 1);
        this.commNeedCheck.setChecked(isCheckComm == 1);
        this.original.setChecked(isOriginal == 1);
        // Tags are replaced only when the record has some. Each one is marked checked so the
        // picker sees them as already selected, and the search hint is hidden.
        if (information.tagList != null && !information.tagList.isEmpty()) {
            respList.clear();
            respList.addAll(information.tagList);
            for (GroupResp groupResp : respList) {
                groupResp.isChecked = true;
            }
            itemAdapter.notifyDataSetChanged();
            this.searchType.setVisibility(View.GONE);
        }
    }

    /**
     * Request codes 10110 (plate) and 11001 (tags) are the ones onActivityResult matches.
     */
    private void setListener() {
        tvAdvisory.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AdvisoryPlatActivity.class);
            startActivityForResult(intent, 10110);
        });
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
            } else {
                isOriginal = 0;
            }
        });
        lineatTag.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MatrixTagActivity.class);
            // The current selection is passed in so the picker opens with it; type 1 is sent as an
            // extra.
            intent.putParcelableArrayListExtra("datas",respList);
            intent.putExtra("type",1);
            startActivityForResult(intent, 11001);
        });
        // Tapping any tag chip opens the same picker as tapping the tag row.
        itemAdapter.setOnItemClickListener(position -> lineatTag.performClick());
    }

    /**
     * 发布文图消息
     */
    public void sendMediaMsg() {
        String title = etTitle.getText().toString().trim();
        String content = etComtent.getText().toString().trim();
        // Length is measured after trimming: "  Hello " becomes "Hello", 5 characters, and passes,
        // while "Help" (4) or a 21-character title is rejected.
        if (title.length() < 5 || title.length() > 20) {
            UITools.toastShowLong(getActivity(), "标题长度为5-20个字");
        } else {
            if (TextUtils.isEmpty(content)) {
                UITools.toastShowLong(getActivity(), "文章内容不能为空");
            } else {
                // Stays null when no tags are selected; otherwise each id is followed by a comma,
                // so ids 3 and 7 give "3,7,".
                String tagIds = null;
                for (GroupResp groupResp:respList){
                    if (TextUtils.isEmpty(tagIds)){
                        tagIds= groupResp.id+",";
                    }else{
                        tagIds += groupResp.id+",";
                    }
                }
                // New article: fields go as separate arguments, and plateId is still 0 if no plate
                // was picked.
                if (contentId==0){
                    mdProgressDialog.show();
                    // The empty string, 1 and null are fixed arguments; only the user fields,
                    // flags, plate and tags come from the form.
                    Disposable subscribe = Api.getInstance().service.addArticle(
                            ServerConfig.getUserId(getActivity()),
                            title,
                            content,"", isCheckComm, isComment, isOriginal,
                            plateId, 1, null, tagIds).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(baseResult -> {
                                mdProgressDialog.dismiss();
                                UITools.toastShowLong(getActivity(), baseResult.message);
                                getActivity().finish();
                            }, throwable -> {
                                mdProgressDialog.dismiss();
                                UITools.toastShowLong(getActivity(), throwable.getMessage());
                                throwable.printStackTrace();
                            });
                    disposables.add(subscribe);
                }else{
                    // Editing needs the loaded record for its id and images, so submitting before
                    // the load finishes only shows a notice.
                    if (information == null) {
                        UITools.toastShowLong(getActivity(), "文章尚未加载完成");
                        return;
                    }
                    mdProgressDialog.show();
                    // A fresh object holds just these fields; id and images come from the loaded
                    // record and the rest from the form, while fields not set here, plateId among
                    // them, are left at their defaults.
                    InformationResp.Information information1 = new InformationResp.Information();
                            information1.informationId=information.informationId;
                            information1.title = title;
                            information1.content = content;
                            information1.img=information.img;
                            information1.imageArrs=information.imageArrs;
                            information1.is_comment = isComment;
                            information1.is_check_comment = isCheckComm;
                            information1.is_original = isOriginal;
                            information1.type = 1;
                            information1.tagIds=tagIds;

                    // The update is sent as a JSON body serialized by Gson instead of as separate
                    // arguments.
                    String s = new Gson().toJson(information1);

                    RequestBody requestBody =
                            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
                    Disposable subscribe = Api.getInstance().service.updataManusInfo(requestBody).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(baseResult -> {
                                UITools.toastShowLong(getActivity(), baseResult.message);
                                mdProgressDialog.dismiss();
                                // Only the update path posts this event, so other subscribers can
                                // reload the edited article.
                                EventBus.getDefault().post(new EventManusRefresh());
                                getActivity().finish();
                            }, throwable -> {
                                throwable.printStackTrace();
                                UITools.toastShowLong(getActivity(), throwable.getMessage());
                                mdProgressDialog.dismiss();
                            });
                    disposables.add(subscribe);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data, such as a picker closed with back, leave both plate and tags
        // unchanged.
        if (data != null) {
            switch (requestCode) {
                // 投稿板块
                case 10110:
                    // The id defaults to 0 when the extra is missing; the name shown in the text
                    // view comes from the same result.
                    plateId = data.getIntExtra("plate_id", 0);
                    String plateName = data.getStringExtra("plate_name");
                    tvAdvisory.setText(plateName);
                    break;
                case 11001:
                    // Tag results are used only when the picker returns result code 11002.
                    if (resultCode == 11002) {
                        // A missing "datas" list throws at isEmpty; the exception is caught and
                        // logged here.
                        try {
                            ArrayList<GroupResp> groupResps = data.getParcelableArrayListExtra("datas");
                            respList.clear();
                            // An empty selection clears the strip and shows the search hint again.
                            if (!groupResps.isEmpty()){
                                respList.addAll(groupResps);
                                searchType.setVisibility(View.GONE);
                            }else{
                                searchType.setVisibility(View.VISIBLE);
                            }
                            itemAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled before the views are released.
        disposables.clear();
        super.onDestroyView();
    }
}
