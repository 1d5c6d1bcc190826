/*
 * A media screen fragment with a collapsing header, an optional banner carousel, a row of head
 * tabs that switch a horizontal list of matrix accounts, and a lower pager of category pages.
 * onViewCreated binds the views and applies the locally stored config, then calls getConfig.
 * getConfig's success handler writes server flags into static ServerConfig fields, may start
 * loadData(1) and loadClass, and then calls loadBanner. Whether loadBanner succeeds or fails, it
 * calls initHeadTab, which sizes the header and calls loadTab. That order matters because
 * initHeadTab reads bannerShow, follow_show and addClaaTop, which getConfig sets. Every request's
 * Disposable is added to the shared disposables holder.
 */
package com.ixnevex.matrixnum.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixnevex.banner.Banner;
import com.ixnevex.banner.loader.ImageLoaderInterface;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.BannerResp;
import com.ixnevex.matrixnum.bean.BottomConfig;
import com.ixnevex.matrixnum.bean.MatrixConfig;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.bean.TemplateConf;
import com.ixnevex.matrixnum.binder.adapter.MediaAttentAdapter;
import com.ixnevex.matrixnum.binder.adapter.TopPagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.MediaChannelManagerActivity;
import com.ixnevex.matrixnum.utils.AppConfiger;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.JumpUtils;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.RoundAngleImageView;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.network.TmOkClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 内容
 */

public class MediaFragment extends TMFragment {

    /**
     * Kept across view recreation: onCreateView returns this same layout again instead of
     * inflating a new one, so the bound views and their state carry over.
     */
    private View rootView;
    /**
     * True only when onCreateView inflated a fresh layout; when it is false, onViewCreated stops
     * before binding views or starting any request.
     */
    private boolean needBuild;
    private ImageView imageBackground;
    private Toolbar toolbar;
    private TextView mTvTitle;
    private FrameLayout frameLayout;
    private MagicIndicator magicIndicator;
    private MagicIndicator magicIndicatorHead;
    private ViewPager viewPager;
    /**
     * stringList and fragmentList are parallel: index i of each comes from the same tab entry in
     * loadTab, so the title at i matches the pager page at i.
     */
    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private Disposables disposables = new Disposables();
    private Banner bannerHead;
    /**
     * Parallel to bannerList: bannerList[i] is bannerRespList[i].img, which lets a banner click
     * position index back into this list.
     */
    private List<BannerResp> bannerRespList = new ArrayList<>();
    private List<String> bannerList = new ArrayList<>();
    private TextView tvNothing;        //已关注暂无版块
    private TextView tvAllRecommend;    //全部推荐

    /**
     * Stays null until the matrix_plate setting arrives; it is then passed to loadData, loadMatrix
     * and every MediaClassFragment created in loadTab.
     */
    private String plateType = null;
    /**
     * A value of 1 means the head tabs come from loadClass; for any other value, initHeadTab
     * builds the fixed 推荐/已关注 tabs itself.
     */
    private int addClaaTop;//后台控制是否显示分栏
    private RecyclerView recyclerView;
    private MediaAttentAdapter mediaAttentAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {

        // On the first call rootView is null, so needBuild is true; when the view is recreated on
        // the same instance, the old layout is reused and needBuild is false.
        needBuild = rootView == null;
        if (needBuild) {
            rootView = inflater.inflate(R.layout.matrix_media_fragment_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, before the needBuild early return.
        MatrixnumUtis.initModule(getContext());
        if (!needBuild) {
            return;
        }

        imageBackground = view.findViewById(R.id.image_background);
        toolbar = view.findViewById(R.id.text_title);
        CollapsingToolbarLayout main_collapsing = view.findViewById(R.id.main_collapsing);
        magicIndicatorHead = view.findViewById(R.id.magic_indicator_head);
        recyclerView = view.findViewById(R.id.recyclerView);//已关注关注的版块
        tvAllRecommend = view.findViewById(R.id.tv_all_recommend);//全部推荐
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.viewPager);
        mTvTitle = view.findViewById(R.id.tv_title);
        frameLayout = view.findViewById(R.id.frameLayout_top);
        bannerHead = view.findViewById(R.id.banner_head);
        tvNothing = view.findViewById(R.id.tv_nothing);

        // Asynchronous: its response arrives later on the main thread, and nothing below waits for
        // it.
        loadConfig();
        String configString = TMSharedPUtil.getTMBaseConfigString(view.getContext());
        // Gson returns null for a null or empty string, which is why config is null-checked below.
        BottomConfig config = new Gson().fromJson(configString, BottomConfig.class);

        if (config != null) {
            if (!TextUtils.isEmpty(config.mediaTitle)) {
                mTvTitle.setText(config.mediaTitle);
            }

            // A line-spacing multiplier is accepted only at 1.0 or above; for example, 0.8 is
            // ignored and the previous ServerConfig value stays.
            if (config.textLineSpace >= 1.0F) {
                ServerConfig.textViewLineSpance = config.textLineSpace;
            }

        }

        main_collapsing.setContentScrimColor(Color.WHITE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        mediaAttentAdapter = new MediaAttentAdapter();
        recyclerView.setAdapter(mediaAttentAdapter);

        // recommendSecend is read at click time, so the value set by getConfig decides: 0 opens
        // ConcerMoreActivity with view_type 0, and any other value opens
        // MediaChannelManagerActivity.
        tvAllRecommend.setOnClickListener(v -> {
            if (ServerConfig.recommendSecend == 0) {
                Intent intent = new Intent(view.getContext(), ConcerMoreActivity.class);
                intent.putExtra("view_type", 0);
                startActivity(intent);
            } else {
                Intent intent = new Intent(view.getContext(), MediaChannelManagerActivity.class);
                startActivity(intent);
            }
        });

        getConfig();
    }

    /**
     * Fetches the server settings list and applies each known key on the main thread; unknown keys
     * are ignored. Once all entries are handled, it starts the banner, head tab and pager chain
     * through loadBanner.
     */
    public void getConfig() {
        Disposable d = Api.getInstance().service.getSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(matrixConfig -> {
                    // A non-numeric value in an integer key makes parseInt throw inside this
                    // handler, so RxJava routes the error to the throwable consumer: the remaining
                    // keys and loadBanner are skipped.
                    for (MatrixConfig.DataBean config : matrixConfig.getData()) {
                        if ("content_statistics_show".equals(config.getKey())) {
                            ServerConfig.showStatistics = Integer.parseInt(config.getValue());
                        } else if ("recommend_scan_num_show".equals(config.getKey())) {
                            ServerConfig.showScanNum = Integer.parseInt(config.getValue());
                        } else if ("recommend_issue_num_show".equals(config.getKey())) {
                            ServerConfig.showRecommendNum = Integer.parseInt(config.getValue());
                        } else if ("weixin".equals(config.getKey())) {
                            ServerConfig.showShareIcon = Integer.parseInt(config.getValue());
                        } else if ("qa".equals(config.getKey())) {
                            ServerConfig.showSendQuestion = Integer.parseInt(config.getValue());
                        } else if ("banner_show".equals(config.getKey())) {
                            // Only the value 1 enables the flag; 0 or any other number disables
                            // it.
                            ServerConfig.bannerShow = Integer.parseInt(config.getValue()) == 1;
                        } else if ("follow_show".equals(config.getKey())) {
                            ServerConfig.follow_show = Integer.parseInt(config.getValue()) == 1;
                        } else if ("recommend_secend".equals(config.getKey())) {//值为3时隐藏全部推荐
                            ServerConfig.recommendSecend = Integer.parseInt(config.getValue());
                            if (ServerConfig.recommendSecend == 3) {
                                tvAllRecommend.setVisibility(View.GONE);
                            } else{
                                tvAllRecommend.setVisibility(View.VISIBLE);
                            }
                        } else if ("area_code".equals(config.getKey())) {
                            ServerConfig.areaCode = config.getValue();
                        } else if ("matrix_plate".equals(config.getKey())) {
                            plateType = config.getValue();
                            // Fills the horizontal account row with recommended accounts (type 1)
                            // once the plate type is known.
                            loadData(1);
                        } else if ("template_conf".equals(config.getKey())) {
                            TemplateConf conf = new Gson().fromJson(config.getValue(), TemplateConf.class);
                            ServerConfig.imageStyle = conf.style;
                        } else if ("class_to_top".equals(config.getKey())) {
                            addClaaTop = Integer.parseInt(config.getValue());
                            // loadClass runs in parallel with the banner chain; with addClaaTop
                            // equal to 1, initHeadTab skips the fixed tabs, so the head tabs come
                            // from loadClass alone.
                            if (addClaaTop == 1) {
                                loadClass();
                            }
                        }
                    }

                    // Called after the loop so that initHeadTab sees every flag set above; if the
                    // settings request fails, neither banners nor tabs are loaded.
                    loadBanner();

                }, throwable -> {
                    throwable.printStackTrace();
                });
        disposables.add(d);
    }

    /**
     * 初始化头部数据列表tab
     */
    private void initHeadTab() {
        // Example: with follow_show true, the head shows [推荐, 已关注], and tapping index 0 or 1 calls
        // loadData(1) or loadData(2).
        if (addClaaTop != 1) {//未开启分栏时只显示推荐和已关注
            Matrixlist matrixlist = new Matrixlist();
            matrixlist.matrix_name = "推荐";
            contentLists.add(matrixlist);
            if (ServerConfig.follow_show) {
                Matrixlist matrixlist1 = new Matrixlist();
                matrixlist1.matrix_name = "已关注";
                contentLists.add(matrixlist1);
            }
            initHeadIndicator(contentLists);
        }

        // The header spans the window width and is 470dp tall when banners are shown, or 320dp
        // without them, leaving room for the carousel.
        int width = UITools.getWindowWidth(getContext());
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        layoutParams.width = width;
        if (ServerConfig.bannerShow && bannerRespList.size() > 0) {
            layoutParams.height = UITools.dip2px(getContext(), 470);
            bannerHead.setVisibility(View.VISIBLE);
            initBanner();
        } else {
            layoutParams.height = UITools.dip2px(getContext(), 320);
            bannerHead.setVisibility(View.GONE);
        }

        frameLayout.setLayoutParams(layoutParams);

        // loadTab is reached only through here, so the lower pager is built after the banner
        // request completes.
        loadTab();
    }


    /**
     * Configures the carousel from bannerList; it must run after loadBanner has filled both banner
     * lists.
     */
    private void initBanner() {
        bannerHead.setBannerStyle(0);
        bannerHead.setImageLoader(new CustomRoundedImageLoader());
        // Side padding with clipToPadding off, plus the scale transformer, lets neighbouring
        // banners peek in at reduced height; a single banner gets neither.
        if (bannerList.size() > 1) {//有多条已以一定间距显示
            bannerHead.setOffscreenPageLimit(10);
            bannerHead.setClipToPadding(false);
            bannerHead.setPadding(25, 20, 25, 0);
            bannerHead.setPageTransformer(true, new ScalePageTransformer());
        }
        bannerHead.setPageMargin(UITools.dip2px(getContext(), 14));
        bannerHead.setDelayTime(5000);
        bannerHead.setImages(bannerList);
        bannerHead.setOnBannerListener(position -> {
            // The listener position is used directly as an index into bannerRespList, which holds
            // because bannerList was built from it in the same order.
            BannerResp resp = bannerRespList.get(position);
            JumpUtils.bannerJump(getContext(), resp);

        });

        bannerHead.start();
    }

    private void loadBanner() {
        Disposable d = Api.getInstance().service.getBannerList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listTResult -> {
                    // If data is null, the resulting exception goes to the error consumer, which
                    // still calls initHeadTab, so the header and tabs load either way.
                    if (!listTResult.data.isEmpty()) {
                        bannerRespList.addAll(listTResult.data);
                        for (BannerResp resp : bannerRespList) {
                            bannerList.add(resp.img);
                        }
                    }
                    initHeadTab();
                }, throwable -> {
                    throwable.printStackTrace();
                    initHeadTab();
                });

        disposables.add(d);
    }

    /**
     * Shared by initHeadTab, loadClass and the HeadNavigator built from it. Index 0 is 推荐, index 1
     * is 已关注 when follow_show is set, and later entries are categories carrying matrix_id.
     */
    private List<Matrixlist> contentLists = new ArrayList<>();

    /**
     * 加载分类标签，与推荐、已关注一起显示在头部
     */
    private void loadClass() {
        Disposable d = Api.getInstance().service.gethot(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(matrixContentBean -> {
                    // On an empty or missing category list, contentLists stays unchanged but the
                    // head indicator is still rebuilt from it.
                    if (null != matrixContentBean.contentBean) {
                        if (!matrixContentBean.contentBean.contentLists.isEmpty()) {
                            // Cleared first so that a repeated call does not duplicate the fixed
                            // tabs or categories.
                            contentLists.clear();//更新不要重复
                            //初始化指示条
                            Matrixlist matrixlist = new Matrixlist();
                            matrixlist.matrix_name = "推荐";
                            contentLists.add(matrixlist);
                            if (ServerConfig.follow_show) {
                                Matrixlist matrixlist1 = new Matrixlist();
                                matrixlist1.matrix_name = "已关注";
                                contentLists.add(matrixlist1);
                            }
                            contentLists.addAll(matrixContentBean.contentBean.contentLists);
                        }
                    }

                    initHeadIndicator(contentLists);
                }, throwable -> throwable.printStackTrace());
        disposables.add(d);
    }

    /**
     * 按分类加载矩阵号列表
     */
    private void loadMatrix(int fieldId) {
        Disposable d = Api.getInstance().service.getFieldMatrix(fieldId, ServerConfig.getUserId(getActivity()), plateType, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(attentionBean -> {
                    // A null bean, a null attent or an empty list shows the empty hint (tvNothing)
                    // and hides the row.
                    if (attentionBean != null && attentionBean.attent != null && !attentionBean.attent.matrixInfos.isEmpty()) {
                        mediaAttentAdapter.addList(attentionBean.attent.matrixInfos);
                        recyclerView.setVisibility(View.VISIBLE);
                        tvNothing.setVisibility(View.GONE);
                    } else {
                        tvNothing.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }, throwable -> throwable.printStackTrace());
        disposables.add(d);
    }

    /**
     * 初始化所有的数据，Tab
     */
    private void loadTab() {
        Disposable d1 = Api.getInstance().service.getTabList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaTabInfo -> {
                    if (mediaTabInfo.data != null) {
                        if (!TextUtils.isEmpty(mediaTabInfo.data.background)) {
                            Glide.with(getContext()).load(mediaTabInfo.data.background).into(imageBackground);
                        }

                        if (mediaTabInfo.data.tabLists != null && !mediaTabInfo.data.tabLists.isEmpty()) {
                            // Names and fragments are appended at the same index so the
                            // TopPagerNavigator titles line up with the pager pages.
                            for (int i = 0; i < mediaTabInfo.data.tabLists.size(); i++) {
                                stringList.add(mediaTabInfo.data.tabLists.get(i).name);
                                fragmentList.add(MediaClassFragment.newInstance(mediaTabInfo.data.tabLists.get(i).code, plateType));
                            }

                            // The pager is built only when at least one tab arrives; otherwise it
                            // stays without an adapter.
                            initIndicator(stringList);
                        }
                    }

                }, throwable -> throwable.printStackTrace());

        disposables.add(d1);
    }

    /**
     * 推荐 type=1，已关注 type=2
     */
    private void loadData(int type) {
        Disposable d = Api.getInstance().service.getHongxinMatrixs(ServerConfig.getUserId(getActivity()), type, plateType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResutlList -> {
                    if (baseResutlList.datas != null && !baseResutlList.datas.isEmpty()) {
                        mediaAttentAdapter.addList(baseResutlList.datas);
                        tvNothing.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        tvNothing.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }, throwable -> throwable.printStackTrace());
        disposables.add(d);
    }


    /**
     * Builds a scrollable, non-stretched title bar. If the pager already has a ViewPagerAdapter,
     * that adapter is reset with fragmentList instead of being replaced. Otherwise a new adapter
     * is created on the child fragment manager, keeping up to 8 pages on each side alive.
     */
    private void initIndicator(List<String> stringList) {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new TopPagerNavigator(stringList, viewPager));

        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            adapter.resetData(fragmentList);
            viewPager.setCurrentItem(0);
        } else {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity(), fragmentList);
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
        magicIndicator.setNavigator(commonNavigator);

        // Binding forwards pager scroll and selection events to the indicator so the title
        // highlight follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * This head indicator is bound to no pager; HeadNavigator's click handler moves its highlight
     * by hand.
     */
    private void initHeadIndicator(List<Matrixlist> matrixlists) {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new HeadNavigator(matrixlists));
        magicIndicatorHead.setNavigator(commonNavigator);
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    class HeadNavigator extends CommonNavigatorAdapter {
        private List<Matrixlist> categoryList;
        private final int themeColor;

        public HeadNavigator(List<Matrixlist> categoryList) {
            this.categoryList = categoryList;
            // Parsed once per navigator; Color.parseColor throws IllegalArgumentException if the
            // stored theme string is not a colour.
            this.themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(MediaFragment.this.getContext()));
        }

        @Override
        public int getCount() {
            // A null list yields zero titles rather than an exception.
            return categoryList == null ? 0 : categoryList.size();
        }

        @Override
        public IPagerTitleView getTitleView(final Context context, final int index) {

            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#828282"));
            colorTransitionPagerTitleView.setTextSize(16);
            colorTransitionPagerTitleView.setSelectedColor(Color.BLACK);
            colorTransitionPagerTitleView.setText(categoryList.get(index).matrix_name);
            colorTransitionPagerTitleView.setOnClickListener(v -> {
                // Without a bound pager, the selection and a zero offset must be pushed manually
                // for the line indicator to move to the tapped title.
                magicIndicatorHead.onPageSelected(index);
                magicIndicatorHead.onPageScrolled(index, 0f, 0);
                // Example: with follow_show false, the list is [推荐, A, B], so index 1 is category
                // A and calls loadMatrix(A.matrix_id) rather than loadData(2).
                if (index == 0) {//推荐
                    loadData(index + 1);
                } else if (index == 1 && ServerConfig.follow_show) {//已关注
                    loadData(index + 1);
                } else {
                    loadMatrix(categoryList.get(index).matrix_id);//分类
                }
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws the fixed 20dp line width instead of matching each title's width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineWidth(UITools.dip2px(context, 20));
            indicator.setLineHeight(UITools.dip2px(context, 2));
            indicator.setRoundRadius(UITools.dip2px(context, 4));
            indicator.setColors(this.themeColor);
            return indicator;
        }
    }

    /**
     * position is a page's offset from the centre: 0 is centred and ±1 is an adjacent page. Only
     * the height scales: for example, 0.1 gives 0.9, while 0.5 gives max(0.8, 0.5) = 0.8. Pages
     * beyond ±1.5 are left with their last scale.
     */
    private static class ScalePageTransformer implements ViewPager.PageTransformer {
        private float MIN_SCALE = 0.8f;

        @Override
        public void transformPage(@NonNull View view, float position) {


            if (position < -1.5 || position > 1.5) {

            } else {
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

                view.setScaleY(scaleFactor);
            }
        }
    }

    /**
     * createImageView supplies rounded image views, and displayImage loads the path (a banner img
     * string from bannerList) with Glide after casting the view to ImageView.
     */
    private class CustomRoundedImageLoader implements ImageLoaderInterface<View> {

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            Glide.with(context).load(path).into(((ImageView) imageView));
        }

        @Override
        public ImageView createImageView(Context context) {
            RoundAngleImageView roundedImg = new RoundAngleImageView(context);
            return roundedImg;
        }
    }


    /**
     * 首次获取全模块配置数据
     */
    private void loadConfig() {
        Disposable d2 = com.pelnelix.ventures.devkit.ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfigTResult -> {
                    if (appConfigTResult != null && appConfigTResult.config != null) {
                        AppConfiger.getInstance().saveConfig(getContext(),appConfigTResult.config);
                        //设置saas2.0的域名
                        if (!TextUtils.isEmpty(appConfigTResult.config.saasDomain)) {
                            TmOkClient.SAAS_V2 = appConfigTResult.config.saasDomain;
                        }
                    }
                }, Throwable::printStackTrace);
            disposables.add(d2);
    }

}
