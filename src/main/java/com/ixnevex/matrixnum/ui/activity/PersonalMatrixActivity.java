/*
 * Shows one matrix account's profile page and lets its owner manage it. The matrix id comes from
 * the "matrix_id" extra, or else from a JSON "json_parameter" extra. loadData fetches the details,
 * and setView then fills the header, the follow button and the recommendation list. On its first
 * call, setView also builds one tab fragment per module and binds two tab indicators to a single
 * ViewPager. Shared state lives in details and isFollowed, which child views read and change
 * through the BinderViewCallBack methods. Changing the logo runs getPermission, then the album
 * dialog, then onActivityResult, postImage and uploadImage.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.JsonParameter;
import com.ixnevex.matrixnum.bean.PersonList;
import com.ixnevex.matrixnum.bean.PersonMatrixDetails;
import com.ixnevex.matrixnum.bean.PostImageData;
import com.ixnevex.matrixnum.binder.adapter.AtteentAdapter;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.event.EventRefresh;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.CommunityFragment;
import com.ixnevex.matrixnum.ui.MatrixClassFragment;
import com.ixnevex.matrixnum.ui.MatrixLiveFragment;
import com.ixnevex.matrixnum.ui.QaListFragment;
import com.ixnevex.matrixnum.ui.ShortWaterPullFragment;
import com.ixnevex.matrixnum.ui.dialog.AlbumDialog;
import com.ixnevex.matrixnum.utils.AppConfiger;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.FollowUtils;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.MediaGetConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.network.TmOkClient;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.devkit.utils.UploadUtils;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * Implementing BinderViewCallBack lets child views read the page's follow state through getState
 * and ask for a full reload through onRefreshView.
 */
public class PersonalMatrixActivity extends TMActivity implements View.OnClickListener, BinderViewCallBack {

    private ImageView ivShare, ivBlackShare;// 分享按钮
    private MagicIndicator magicIndicator;// 切换标识
    private MagicIndicator person_indicator_title;// 切换标识
    private ViewPager viewPager;

    private ImageView iv_logo;// 首页矩阵达人头像
    private ImageView image_head_bg;//头部背景图
    private ImageView image_identify;//认证图标
    private TextView text_factory;// 首页矩阵达人名字
    private TextView tv_message;// 首页矩阵达人简介
    private TextView tv_release_num;// 首页矩阵达人发布数
    private TextView tv_attention_num;// 首页矩阵达人关注数
    private TextView tv_fans_num;// 首页矩阵达人粉丝数
    private TextView tv_like_num;// 首页矩阵达人点赞数
    private TextView text_guanzhu;//关注
    private TextView certification;// 认证信息
    private TextView tv_gold;//提问

    private LinearLayout linearNum;
    private LinearLayout linearMsgNum;

    private ImageView image_triangle;//收缩按钮
    /**
     * Toggled by each tap on relat_triangle; while false, the recommendation title and list stay
     * hidden.
     */
    private boolean isShowRecommed = false;//默认不展开

    private ConstraintLayout text_hori_title;//热门推荐
    private RecyclerView hori_recycler;//热门推荐列表

    /**
     * Parsed once in onCreate before findView, which already tints the divider and triangle with
     * it. The follow button, tab titles and tab indicator also use it.
     */
    private int themeColor;
    private View viewLine;

    /**
     * Filled only on the first setView call, in the same order as details.personLists, so tab
     * index i always opens page i.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Collects the subscriptions from loadData, uploadImage and loadConfig so that onDestroy can
     * clear them together.
     */
    private Disposables disposables = new Disposables();

    /**
     * Stays 0 when neither the int extra nor the JSON parameter supplies an id.
     */
    private int matrixId;//矩阵id
    private AtteentAdapter atteentAdapter;

    private MDProgressDialog mdProgressDialog;
    private GetUploaderConfig uploaderConfig;
    private UploadUtils uploadUtils;
    /**
     * Gives each camera capture a file name made of year, month, day, hour, minute and second, so
     * two captures in the same second get the same name.
     */
    private SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
    /**
     * Path of the image to upload: setFile sets it before the camera opens, and onActivityResult
     * sets it to the first album pick.
     */
    private String logoFile;
    private Context mContext;
    /**
     * Null until the first successful loadData, which is why the click handlers check it before
     * use.
     */
    private PersonMatrixDetails details;
    private AppConfig.Config appConfig;

    /**
     * Mirrors details.follow (1 means followed, 0 means not) and is returned by getState. It is
     * updated by the follow toggle and by onRefreshView.
     */
    public int isFollowed = 0;
    /**
     * Guards setView so the fragments and indicators are built only once, even when a refresh
     * calls setView again.
     */
    private boolean isAddViewed = false;//模块页面只添加一次

    @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.matrix_layout_person_matrix);
    getWindow().setStatusBarColor(Color.BLACK);
    MatrixnumUtis.initModule(this);
    // Must come before findView, because findView colors views with themeColor straight away.
    themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
    mContext = this;
    MediaGetConfig.getConfig();
    MediaGetConfig.getSpace(this);
    findView();
    // An uploader is made only when the bucket name is set and both the endpoint and the STS URL
    // are empty. In every other case, or if any call throws, uploaderConfig stays null and tapping
    // the logo does nothing.
    try {
    String endPoint = TmDevkit.getInstance().getOssEndpoint();
    String bucket = TmDevkit.getInstance().getOssBucketName();
    String stsUrl = TmDevkit.getInstance().getOssStsServerUrl();
    if (!TextUtils.isEmpty(bucket) && TextUtils.isEmpty(endPoint) && TextUtils.isEmpty(stsUrl)) {
    uploaderConfig = new GetUploaderConfig(this);
    }
    } catch (Exception e) {
    uploaderConfig = null;
    }
    mdProgressDialog = new MDProgressDialog(this);
    // A nonzero int extra takes priority; the JSON parameter is read only when this gives 0.
    matrixId = getIntent().getIntExtra("matrix_id", 0);
    if (matrixId == 0) {
    //没有直接传入id时从json参数中解析
    try {
    String paramStr = getIntent().getStringExtra("json_parameter");
    if (!TextUtils.isEmpty(paramStr)) {
    // Malformed JSON throws inside the try and lands in the catch below.
    JsonParameter parameter = new Gson().fromJson(paramStr, JsonParameter.class);
    if (parameter != null) {
    matrixId = parameter.matrixId;
    }
    }
    } catch (Exception e) {
    e.printStackTrace();
    finish();
    }
    }
    // The response is delivered on the main thread, so setView runs after onCreate returns and
    // after atteentAdapter is assigned below.
    loadData();
    atteentAdapter = new AtteentAdapter(null, 1);
    hori_recycler.setAdapter(atteentAdapter);
    }

    @Override
    protected void initTheme() {
    }

    /**
     * Looks up all views, tints the divider and triangle background with themeColor, sets the
     * recommendation list to scroll horizontally, and routes every tappable view to onClick.
     */
    private void findView() {
    magicIndicator = (MagicIndicator) findViewById(R.id.person_indicator);
    person_indicator_title = (MagicIndicator) findViewById(R.id.person_indicator_title);
    viewPager = (ViewPager) findViewById(R.id.person_viewPager);
    iv_logo = (ImageView) findViewById(R.id.iv_logo);
    text_factory = (TextView) findViewById(R.id.text_factory);
    tv_message = (TextView) findViewById(R.id.tv_message);
    tv_release_num = (TextView) findViewById(R.id.tv_release_num);
    tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);
    tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
    tv_like_num = (TextView) findViewById(R.id.tv_like_num);
    certification = (TextView) findViewById(R.id.certification);
    image_triangle = (ImageView) findViewById(R.id.image_triangle);
    text_guanzhu = (TextView) findViewById(R.id.text_guanzhu);
    text_hori_title = (ConstraintLayout) findViewById(R.id.text_hori_title);
    hori_recycler = (RecyclerView) findViewById(R.id.hori_recycler);
    image_head_bg = (ImageView) findViewById(R.id.image_head_bg);
    image_identify = (ImageView) findViewById(R.id.image_identify);
    tv_gold = (TextView) findViewById(R.id.tv_gold);
    linearNum = (LinearLayout) findViewById(R.id.linear_number);
    linearMsgNum = (LinearLayout) findViewById(R.id.linear_mes_num);
    ivShare = (ImageView) findViewById(R.id.iv_share);
    ivBlackShare = (ImageView) findViewById(R.id.iv_black_share);
    viewLine = findViewById(R.id.view_line);
    viewLine.setBackgroundColor(themeColor);
    RelativeLayout relat_triangle = (RelativeLayout) findViewById(R.id.relat_triangle);
    // The cast requires the layout to give relat_triangle a shape drawable as its background;
    // setColor recolors that drawable in place.
    GradientDrawable drawable = (GradientDrawable) relat_triangle.getBackground();
    drawable.setColor(themeColor);
    relat_triangle.setBackground(drawable);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    hori_recycler.setLayoutManager(layoutManager);
    findViewById(R.id.iv_back).setOnClickListener(this);
    findViewById(R.id.iv_black_back).setOnClickListener(this);
    relat_triangle.setOnClickListener(this);
    ivShare.setOnClickListener(this);
    ivBlackShare.setOnClickListener(this);
    tv_gold.setOnClickListener(this);
    findViewById(R.id.text_attention).setOnClickListener(this);
    findViewById(R.id.text_fans).setOnClickListener(this);
    text_guanzhu.setOnClickListener(this);
    tv_attention_num.setOnClickListener(this);
    tv_fans_num.setOnClickListener(this);
    iv_logo.setOnClickListener(this);
    text_hori_title.setOnClickListener(this);
    }

    /**
     * Also called from onRefreshView, so each refresh re-fetches the details and reapplies
     * setView. The tabs are not rebuilt because isAddViewed is already true.
     */
    private void loadData() {
    Disposable d = Api.getInstance().service.getInfomation(matrixId, ServerConfig.getUserId(this))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(personMatrixInfo -> {
    // A response with no details, and any network error, both show a failure toast and close the
    // page.
    if (personMatrixInfo.details != null) {
    details = personMatrixInfo.details;
    // The follow state from the server replaces whatever a child view set before the reload.
    isFollowed = details.follow;
    setView();
    } else {
    UITools.toastShowLong(this, "获取媒体号信息失败");
    finish();
    }
    }, throwable -> {
    throwable.printStackTrace();
    UITools.toastShowLong(this, "获取媒体号信息失败");
    finish();
    });
    disposables.add(d);
    }

    /**
     * Applies details to every header view. The tab setup runs only once, but labels, counts,
     * follow state and share icons are refreshed on each call.
     */
    private void setView() {
    // When statistics are hidden, linearNum is removed from the layout but linearMsgNum is only
    // made invisible, so its space remains.
    if (details.showStatistics == 1) {
    linearNum.setVisibility(View.VISIBLE);
    linearMsgNum.setVisibility(View.VISIBLE);
    } else {
    linearNum.setVisibility(View.GONE);
    linearMsgNum.setVisibility(View.INVISIBLE);
    }
    if (!isAddViewed) {
    for (int i = 0; i < details.personLists.size(); i++) {//判断添加视频，说说等模块
    // fuc_id 10, 11, 6 and 12 map to the short video, QA, live and community pages, but only when
    // plateType is not "tagPlate". Any other id, or any of these ids on a tagPlate account, falls
    // through to a MatrixClassFragment with type set to fuc_id. For example, ids [10, 3] on a
    // tagPlate account give two MatrixClassFragments, with types 10 and 3.
    if (details.personLists.get(i).fuc_id == 10 && !TextUtils.equals(details.plateType, "tagPlate")) {//矩阵短视频模块
    ShortWaterPullFragment waterPullFragment = ShortWaterPullFragment.newInstance(matrixId);
    fragmentList.add(waterPullFragment);
    } else if (details.personLists.get(i).fuc_id == 11 && !TextUtils.equals(details.plateType, "tagPlate")) {//QA模块
    QaListFragment qaListFragment = QaListFragment.newInstance(matrixId, details.member_identify);
    fragmentList.add(qaListFragment);
    } else if (details.personLists.get(i).fuc_id == 6 && !TextUtils.equals(details.plateType, "tagPlate")) {
    MatrixLiveFragment liveFragment = MatrixLiveFragment.newInstance(matrixId, details.matrix_name, details.matrix_logo, details.member_identify);
    fragmentList.add(liveFragment);
    } else if (details.personLists.get(i).fuc_id == 12 && !TextUtils.equals(details.plateType, "tagPlate")) {//社区模块
    CommunityFragment communityFragment = CommunityFragment.newInstance(matrixId);
    fragmentList.add(communityFragment);
    } else {
    MatrixClassFragment fragment = new MatrixClassFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", details.personLists.get(i).fuc_id);
    bundle.putInt("matrix_id", details.matrix_id);
    bundle.putInt("user_self", details.member_identify);
    fragment.setArguments(bundle);
    fragmentList.add(fragment);
    }
    }
    // Called after the loop so the pager adapter receives the complete fragmentList.
    initIndicatorAndPager(details.personLists);
    isAddViewed = true;
    }
    //提问图标隐藏显示都在这里

    //判断是否为本场馆矩阵达人,是否有提问权限
    if (details.member_identify == 1) {
    // member_identify 1 marks the viewer as this matrix's manager, who gets the coin entry. Other
    // viewers see the ask-a-question entry only when the global showSendQuestion flag is 1.
    tv_gold.setText("金币");
    tv_gold.setVisibility(View.VISIBLE);
    } else {
    if (ServerConfig.showSendQuestion == 1) {
    tv_gold.setText("我要提问");
    tv_gold.setVisibility(View.VISIBLE);
    } else {
    tv_gold.setVisibility(View.GONE);
    }
    }

    //头部背景图
    Glide.with(this).load(details.matrix_background).into(image_head_bg);

    // The logo is loaded as a circle; a newly picked logo is later loaded into the same view
    // before it is uploaded.
    GlideUtils.loadCircleImage(PersonalMatrixActivity.this, details.matrix_logo, iv_logo);
    text_factory.setText(details.matrix_name);
    if (!TextUtils.isEmpty(details.matrix_intro)) {
    tv_message.setText(details.matrix_intro);
    } else {
    tv_message.setText("暂无简介");
    }
    // Counts go through UITools.int2String rather than plain toString.
    tv_release_num.setText(UITools.int2String(details.publish_count));
    tv_attention_num.setText(UITools.int2String(details.focus_num));
    tv_fans_num.setText(UITools.int2String(details.follow_num));
    tv_like_num.setText(UITools.int2String(details.like_num));
    if (!TextUtils.isEmpty(details.identify_notes)) {
    certification.setText(details.identify_notes);
    } else {
    certification.setText("暂无认证信息");
    }

    //如果显示达人认证图标
    if (details.identify == 1 && !TextUtils.isEmpty(details.typeIcon)) {
    // The badge appears only when identify is 1 and an icon URL exists.
    GlideUtils.loadCircleImage(mContext, details.typeIcon, image_identify);
    image_identify.setVisibility(View.VISIBLE);
    } else {
    image_identify.setVisibility(View.GONE);
    }

    // Works on the button's shared background drawable; the grey color marks a followed account
    // and themeColor marks one not yet followed.
    GradientDrawable myGrad = (GradientDrawable) text_guanzhu.getBackground();
    //判断是否关注
    if (details.follow == 1) {
    text_guanzhu.setText("已关注");
    myGrad.setColor(Color.parseColor("#D4D4D4"));
    text_guanzhu.setBackground(myGrad);
    } else {
    text_guanzhu.setText("+ 关注");
    myGrad.setColor(themeColor);
    text_guanzhu.setBackground(myGrad);
    }
    // The share config is fetched only when share icons are shown. If share is tapped before it
    // arrives, share falls back to matrix_logo for the thumbnail.
    if (ServerConfig.showShareIcon == 1) {
    ivShare.setVisibility(View.VISIBLE);
    ivBlackShare.setVisibility(View.VISIBLE);
    //获取分享详情
    loadConfig();
    } else {
    ivShare.setVisibility(View.GONE);
    ivBlackShare.setVisibility(View.GONE);
    }

    //设置热门推荐的数据
    atteentAdapter.addList(details.relatedMatrixBeans);
    }

    /**
     * Each indicator gets its own CommonNavigator and its own PagerNavigator over the same list,
     * and both are bound to the one viewPager so they stay in sync.
     */
    private void initIndicatorAndPager(List<PersonList> personLists) {
    CommonNavigator commonNavigator = new CommonNavigator(this);
    commonNavigator.setSkimOver(true);
    commonNavigator.setAdjustMode(false);
    commonNavigator.setAdapter(new PagerNavigator(personLists));
    CommonNavigator commonNavigator2 = new CommonNavigator(this);
    commonNavigator2.setSkimOver(true);
    commonNavigator2.setAdjustMode(false);
    commonNavigator2.setAdapter(new PagerNavigator(personLists));
    // Reuses the pager's existing adapter when it has one, handing it the fragment list and going
    // back to the first page.
    if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
    ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
    adapter.resetData(fragmentList);
    viewPager.setCurrentItem(0);
    } else {
    ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
    // Keeps up to eight pages on each side of the current one alive, so switching tabs does not
    // recreate the module fragments.
    viewPager.setOffscreenPageLimit(8);
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(0);
    }
    //两个标识绑定同一个ViewPager
    magicIndicator.setNavigator(commonNavigator);
    ViewPagerHelper.bind(magicIndicator, viewPager);
    person_indicator_title.setNavigator(commonNavigator2);
    ViewPagerHelper.bind(person_indicator_title, viewPager);
    }

    @Override
    protected void onDestroy() {
    super.onDestroy();
    // Runs after super.onDestroy and clears every request subscription added on this page.
    disposables.clear();
    }

    @Override
    public void onClick(View view) {
    // Reports each click to the tracker before dispatching on the view id.
    AutoTrackerAgent.onViewClick(view);
    int id = view.getId();
    if (id == R.id.iv_back || id == R.id.iv_black_back) {
    finish();//返回
    } else if (id == R.id.relat_triangle) {
    //是否展示关联矩阵
    if (!isShowRecommed) {
    // The arrow image shows whether the recommendation row is expanded (up) or collapsed (down).
    image_triangle.setImageResource(R.mipmap.matrix_iv_tria_up);
    isShowRecommed = true;
    text_hori_title.setVisibility(View.VISIBLE);
    hori_recycler.setVisibility(View.VISIBLE);
    } else {
    image_triangle.setImageResource(R.mipmap.matrix_iv_tria_down);
    isShowRecommed = false;
    text_hori_title.setVisibility(View.GONE);
    hori_recycler.setVisibility(View.GONE);
    }
    } else if (id == R.id.iv_share || id == R.id.iv_black_share) {
    share();
    } else if (id == R.id.text_guanzhu) {//关注
    // The manager of the matrix cannot follow it. Others must be logged in, meaning
    // UITools.toLogin returns a user, before the request is sent.
    if (details != null && details.member_identify != 1) {
    TMUser tmUser = UITools.toLogin(mContext);//去登录
    if (tmUser != null) {
    // The current follow value is sent to the server. On success the state is flipped locally
    // without reloading; for example, follow 0 becomes 1, isFollowed becomes 1, and the button
    // turns grey with the followed label.
    FollowUtils.matrixFollowState(details.matrix_id, ServerConfig.getUserId(mContext), details.follow, new FollowUtils.FollowMatrixCallBack() {
    @Override
    public void onSucc(String msg) {
    UITools.toastShowLong(mContext, msg);
    GradientDrawable myGrad = (GradientDrawable) text_guanzhu.getBackground();
    if (details.follow == 0) {
    text_guanzhu.setText("已关注");
    details.follow = 1;
    isFollowed=1;
    myGrad.setColor(Color.parseColor("#D4D4D4"));
    text_guanzhu.setBackground(myGrad);
    } else {
    text_guanzhu.setText("+ 关注");
    myGrad.setColor(themeColor);
    text_guanzhu.setBackground(myGrad);
    details.follow = 0;
    isFollowed=0;
    }
    }

    @Override
    public void onFail(String msg) {
    UITools.toastShowLong(mContext, msg);
    }
    });
    }
    }
    } else if (id == R.id.tv_gold) {//提问
    if (details != null) {
    // The manager opens the coin page with the matrix id and coin count. Other users must log in,
    // then reach PostMediaActivity in QA mode for this matrix.
    if (details.member_identify == 1) {//表示是自己管理的矩阵
    Intent intent = new Intent(this, MyGoldActivity.class);
    intent.putExtra("matrix_id", matrixId);
    intent.putExtra("coin_num",details.coin_number);
    startActivity(intent);
    } else {
    TMUser user = UITools.toLogin(this);
    if (user != null) {
    Intent intent = new Intent(this, PostMediaActivity.class);
    intent.putExtra("class_type", "QA_type");
    intent.putExtra("matrix_id", matrixId);
    intent.putExtra("matrix_name", details.matrix_name);
    startActivity(intent);
    }
    }
    }
    } else if (id == R.id.tv_attention_num || id == R.id.text_attention) {//关注更多
    // The follow list opens only for the manager; other viewers' taps do nothing.
    if (details != null) {
    if (details.member_identify == 1) {
    Intent intent = new Intent(this, ConcerMoreActivity.class);
    intent.putExtra("view_type", 0);
    startActivity(intent);
    }
    }
    } else if (id == R.id.tv_fans_num || id == R.id.text_fans) {//粉丝更多
    // Like the follow list, the fan list opens only for the manager.
    if (details != null) {
    if (details.member_identify == 1) {
    Intent intent1 = new Intent(this, FansAttentActivity.class);
    intent1.putExtra("matrix_id", matrixId);
    startActivity(intent1);
    }
    }
    } else if (id == R.id.iv_logo) {
    //如果是自己管理的矩阵才可以修改logo
    if (details != null) {
    // Changing the logo needs loaded details, a configured uploader and the manager role;
    // otherwise the tap is ignored.
    if (uploaderConfig != null) {
    if (details.member_identify == 1) {
    getPermission();
    }
    }
    }
    } else if (id == R.id.text_hori_title) {//热门推荐更多
    // Opens the same list screen, with view_type 0, as the manager's follow list.
    Intent intent = new Intent(this, ConcerMoreActivity.class);
    intent.putExtra("view_type", 0);
    startActivity(intent);
    }
    }

    /**
     * Reached only through the share icons, which setView shows only after details are loaded, so
     * details is set here.
     */
    private void share() {
    TMLinkShare linkShare = new TMLinkShare();
    linkShare.setDescription("简介:欢迎来到" + details.matrix_name + "的个人主页");
    linkShare.setTitle(details.matrix_name + "-" + UITools.getAppName(this));
    //优先使用应用配置的分享图标
    if (appConfig != null && !TextUtils.isEmpty(appConfig.shareLogo)) {
    linkShare.setThumb(appConfig.shareLogo);
    } else if (!TextUtils.isEmpty(details.matrix_logo)) {
    linkShare.setThumb(details.matrix_logo);
    }
    // The shared link is the server base URL plus the matrix page path, with matrixId as the query
    // value.
    linkShare.setUrl(ServerConfig.VERSION_URL + "/application/fcmatrix/matrixmobile/?matrix_id=" + matrixId);
    TMShareUtil.getInstance(this).shareLink(linkShare, new PlatformActionListener() {
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
    // Only success is reported to the user; errors and cancellation are ignored.
    UITools.toastShowLong(PersonalMatrixActivity.this, "分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }
    });
    }

    /**
     * A child view reports a new follow state and triggers a full reload; when the reply arrives,
     * loadData overwrites isFollowed with the server value.
     */
    @Override
    public void onRefreshView(int state) {
    isFollowed=state;
    loadData();
    }

    /**
     * The matrixId argument is ignored; the page-level isFollowed is returned for any id.
     */
    @Override
    public int getState(int matrixId) {
    return isFollowed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 10002 with result 10001 switches to another matrix: the activity restarts itself
    // with the returned id and closes this instance.
    if (requestCode == 10002 && resultCode == 10001) {
    if (data != null) {
    Intent intent = new Intent(mContext, PersonalMatrixActivity.class);
    intent.putExtra("matrix_id", data.getIntExtra("matrix_id", 0));
    startActivity(intent);
    finish();
    }
    } else if (requestCode == 100 && data != null) {//相册选择
    // Only the first selected path is used; it is previewed in the logo view and then uploaded.
    ArrayList<String> list = data.getStringArrayListExtra("select_result");
    if (list != null && !list.isEmpty()) {
    GlideUtils.loadCircleImage(this, list.get(0), iv_logo);
    logoFile = list.get(0);
    postImage();
    }
    } else if (requestCode == 10000 && resultCode == RESULT_OK) {//拍照
    // For a camera result, logoFile was already set by setFile when the dialog was created, so
    // that path is previewed and uploaded.
    GlideUtils.loadCircleImage(this, logoFile, iv_logo);
    postImage();
    }
    }

    /**
     * Reached only after the logo tap checked that uploaderConfig is non-null. Any progress dialog
     * opened here is dismissed by the upload-failure callback or by uploadImage.
     */
    private void postImage() {
    uploadUtils = uploaderConfig.getUploader();
    if (uploadUtils == null) {
    UITools.toastShowLong(this, "上传失败");
    } else {
    mdProgressDialog.show();
    // The object key is the current milliseconds followed by the user id; for example, 1234 ms and
    // user 56 give "123456".
    String objKey = "" + System.currentTimeMillis() + ServerConfig.getUserId(this);
    uploadUtils.uploadFiles(objKey, logoFile, new UploadListener() {
    @Override
    public void updateProgress(int progress) {
    }

    @Override
    public void uploadComplete(String url) {
    // A successful upload hands the remote URL to uploadImage, which stores it as the new logo.
    uploadImage(url);
    }

    @Override
    public void uploadFail(String info) {
    // The failure toast and dialog dismissal are posted to the UI thread.
    runOnUiThread(() -> {
    UITools.toastShowLong(PersonalMatrixActivity.this, "上传失败");
    mdProgressDialog.dismiss();
    });
    }
    });
    }
    }

    /**
     * 将上传后的地址更新为矩阵logo
     */
    private void uploadImage(String url) {
    // Builds the update body from the current matrixId and the uploaded URL.
    PostImageData imageData = new PostImageData();
    imageData.matrix_id = matrixId;
    imageData.matrix_logo = url;
    Disposable d = Api.getInstance().service.updateLogo(imageData).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(baseResult -> {
    UITools.toastShowLong(this, "上传成功");
    mdProgressDialog.dismiss();
    // Posts an EventRefresh on the default EventBus after a successful update, for any subscriber
    // that needs to refresh.
    EventBus.getDefault().post(new EventRefresh());
    }, throwable -> {
    UITools.toastShowLong(this, "上传失败");
    mdProgressDialog.dismiss();
    });
    disposables.add(d);
    }

    /**
     * Opens the album dialog with a new camera file path and result code 100, after first checking
     * runtime permissions on API 23 and later.
     */
    private void getPermission() {
    if (Build.VERSION.SDK_INT >= 23) {
    int checkCallPhonePermission0 = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
    int checkCallPhonePermission1 = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
    int checkCallPhonePermission3 = ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO");
    // Only when all three checked permissions are granted does the dialog open at once; otherwise
    // permissions are requested under code 1024, and the flow continues in
    // onRequestPermissionsResult.
    if (checkCallPhonePermission0 == PackageManager.PERMISSION_GRANTED && checkCallPhonePermission1 == PackageManager.PERMISSION_GRANTED && checkCallPhonePermission3 == PackageManager.PERMISSION_GRANTED) {
    new AlbumDialog(this, 1).createAlbumDialog(this, null, new File(setFile()), 100).show();
    } else {
    ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, 1024);
    }
    } else {
    // Below API 23 no runtime check is made, so the dialog opens directly.
    new AlbumDialog(this, 1).createAlbumDialog(this, null, new File(setFile()), 100).show();
    }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1024) {
    // The dialog opens only when the first two results are present and both granted; otherwise a
    // toast says permissions are needed.
    if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {//同意
    new AlbumDialog(this, 1).createAlbumDialog(this, null, new File(setFile()), 100).show();
    } else {
    UITools.toastShowLong(this, "需要获取相关权限");
    }
    }
    }

    /**
     * 生成拍照保存的文件路径
     */
    private String setFile() {
    // Has a side effect: it replaces logoFile with the new camera path, so this must run before a
    // camera result comes back.
    String filename = timeStampFormat.format(new Date());
    logoFile = Environment.getExternalStorageDirectory() + "/" + filename + ".jpg";
    return logoFile;
    }

    /**
     * Fetches the app config; errors are only printed. On success it stores the config for share,
     * saves it through AppConfiger and, when saasDomain is non-empty, overwrites the static
     * TmOkClient.SAAS_V2 used elsewhere.
     */
    private void loadConfig() {
    Disposable d2 = com.pelnelix.ventures.devkit.ServerConfig.getAppConfig().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(appConfigTResult -> {
    if (appConfigTResult != null && appConfigTResult.config != null) {
    appConfig = appConfigTResult.config;
    AppConfiger.getInstance().saveConfig(this, appConfigTResult.config);
    if (!TextUtils.isEmpty(appConfigTResult.config.saasDomain)) {
    TmOkClient.SAAS_V2 = appConfigTResult.config.saasDomain;
    }
    }
    }, Throwable::printStackTrace);
    disposables.add(d2);
    }

    /**
     * Builds tab titles and the underline for one indicator from the module list; title order
     * matches fragmentList order.
     */
    private class PagerNavigator extends CommonNavigatorAdapter {
    private List<PersonList> categoryList;

    PagerNavigator(List<PersonList> categoryList) {
    this.categoryList = categoryList;
    }

    @Override
    public int getCount() {
    // A null list gives zero tabs.
    return categoryList == null ? 0 : categoryList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
    ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
    colorTransitionPagerTitleView.setNormalColor(Color.rgb(90, 90, 90));
    colorTransitionPagerTitleView.setTextSize(16.0F);
    colorTransitionPagerTitleView.setSelectedColor(themeColor);
    // The tab label is the module's fuc_name, at the same index as its fragment in the pager.
    colorTransitionPagerTitleView.setText(categoryList.get(index).fuc_name);
    colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
    AutoTrackerAgent.onViewClick(view);
    // The captured index selects the matching pager page.
    viewPager.setCurrentItem(index);
    }
    });
    return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
    // The underline has a fixed width of 20dp, a height of 2dp and rounded ends, and uses
    // themeColor.
    LinePagerIndicator indicator = new LinePagerIndicator(context);
    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
    indicator.setLineWidth(UITools.dip2px(PersonalMatrixActivity.this, 20.0F));
    indicator.setLineHeight(UITools.dip2px(PersonalMatrixActivity.this, 2.0F));
    indicator.setRoundRadius(UITools.dip2px(PersonalMatrixActivity.this, 4.0F));
    indicator.setColors(themeColor);
    return indicator;
    }
    }

}
