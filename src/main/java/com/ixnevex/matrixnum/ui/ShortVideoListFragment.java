/*
 * Builds the community tab screen. It first loads the app config, then fetches the column page,
 * which supplies the community id, the topic and group lists and the columns that become ViewPager
 * pages under a MagicIndicator tab strip. The menu button starts publishing: a logged-in user with
 * no community id is shown the registration agreement; otherwise five permissions are requested
 * and, depending on the column count and type, a status check leads to MicrographicsActivity, the
 * video bottom sheet or a popup offering both. Picked or recorded videos return through
 * onActivityResult and go to the publish screen. Every Rx request is added to mDisposables, and
 * the login listener is registered when the view is created and unregistered when it is destroyed.
 */
package com.ixnevex.matrixnum.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mob.tools.utils.ResHelper;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEnv;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ShortListResp;
import com.ixnevex.matrixnum.binder.adapter.CommunityAdapter;
import com.ixnevex.matrixnum.binder.adapter.PagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.MicrographicsActivity;
import com.ixnevex.matrixnum.ui.activity.PushShortActivity;
import com.ixnevex.matrixnum.utils.AppConfiger;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.SelectPhotoBottom;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ShortVideoListFragment extends TMFragment {

    /**
     * Tab titles, one per column, refilled in column order by initIndicatorAndPager.
     */
    private List<String> strings = new ArrayList<>();
    /**
     * Pages for the ViewPager. The same list instance is cleared and refilled on each reload and
     * is never reassigned; it is the list given to ViewPagerAdapter when that adapter is first
     * created.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Zero means the user has no community yet, so a menu tap shows the registration agreement
     * instead of requesting permissions. Set by loadData and by registerMic.
     */
    private long matrixId;//社区ID
    private int matrixAttr;
    /**
     * Columns from the last column-page response whose column list was non-null; their count and
     * type decide what a menu tap opens.
     */
    private List<ShortListResp.Column> columnList = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Created once per view and reused as the page for every type 12 column.
     */
    private CommunityFragment communityFragment;
    private MagicIndicator magicIndicator;
    /**
     * Popup position computed once, when the popup is first built, and reused for every later
     * show.
     */
    private int[] windowPos;
    private PopupWindow popupWindow;
    private ImageView imageMenu;
    private RxPermissions rxPermissions;
    /**
     * All five are requested in one call; RxPermissions emits true only when every one of them is
     * granted.
     */
    private String[] permission = {Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private SelectPhotoBottom mSelectPhotoBottom;
    /**
     * Built without arguments, so its matrixId stays 0 and it pages through the general
     * short-video feed rather than a single community.
     */
    private ShortWaterPullFragment shortWaterPullFragment;
    private RecyclerView mRecyclerView;
    private CommunityAdapter communityAdapter;
    private Disposables mDisposables = new Disposables();
    private AppConfig.Config appConfig;
    /**
     * Request codes matched in onActivityResult to tell a picked video from a recorded one.
     */
    private static final int REQUEST_VIDEO = 1003;
    private static final int REQUEST_TAKE_IMAGE_VIDEO = 1004;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_short_video_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MatrixnumUtis.initModule(getContext());
        // The short-video SDK is set up with the application context before this fragment can open
        // the recording or publishing screens.
        PLShortVideoEnv.init(view.getContext().getApplicationContext());
        mSelectPhotoBottom = new SelectPhotoBottom(view.getContext());
        mSelectPhotoBottom.setOnSelectListener(new SelectPhotoBottom.OnSelectedListener() {
            @Override
            public void onTakePhoto() {
                // The recording comes back under REQUEST_TAKE_IMAGE_VIDEO and is read with
                // TakeVideoActivity.obtain.
                TakeVideoActivity.start(ShortVideoListFragment.this, REQUEST_TAKE_IMAGE_VIDEO, true, false);
            }

            @Override
            public void onPickPhoto() {

            }

            @Override
            public void onPickVideo() {
                // Single-video picker; onActivityResult reads the chosen path from the
                // "extra_result_video_uri" extra under REQUEST_VIDEO.
                Matisse.from(ShortVideoListFragment.this)
                        .choose(MimeType.ofVideo())
                        .theme(R.style.Matisse_Dracula_ixnevex)
                        .showSingleMediaType(true)
                        .countable(false)
                        .maxSelectable(1)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_VIDEO);
            }
        });
        mRecyclerView = view.findViewById(R.id.water_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        communityAdapter = new CommunityAdapter(view.getContext());
        mRecyclerView.setAdapter(communityAdapter);
        magicIndicator = view.findViewById(R.id.community_indicator);
        viewPager = view.findViewById(R.id.community_viewPager);
        // Paired with the unregister call in onDestroyView.
        TMLoginManager.registerLoginChangeListener(mOnLoginListener);
        communityFragment = new CommunityFragment();
        shortWaterPullFragment = new ShortWaterPullFragment();
        imageMenu = view.findViewById(R.id.image_menu);
        rxPermissions = new RxPermissions(this);
        // loadConfig calls loadData only after the config request ends, so appConfig is already
        // known when loadData decides the recycler's visibility.
        loadConfig();
        imageMenu.setOnClickListener(v -> {
            // A null user ends the tap here, with no further action.
            TMUser tmUser = UITools.toLogin(getActivity());
            if (tmUser != null) {
                if (matrixId == 0) {
                    showDialog();
                } else {
                    Disposable d = rxPermissions.request(permission[0], permission[1], permission[2], permission[3], permission[4])
                            .subscribe(granted -> {
                                if (granted) {
                                    // With exactly one column the popup is skipped: a type 12
                                    // column goes straight to getMatrixStatus(1) and any other
                                    // type to getMatrixStatus(2). With zero columns or several
                                    // columns, the popup is shown.
                                    if (columnList.size() == 1) {
                                        if (columnList.get(0).type == 12) {
                                            getMatrixStatus(1);
                                        } else {
                                            getMatrixStatus(2);
                                        }
                                    } else {
                                        showPopupWindows();
                                    }
                                } else {
                                    Toast.makeText(getContext(), "请开启必要的权限", Toast.LENGTH_SHORT).show();
                                }
                            });
                    mDisposables.add(d);
                }
            }
        });
    }

    /**
     * 获取媒体号状态，无提示时按 type 继续：1 开启图文，2 开启视频
     */
    private void getMatrixStatus(int type) {
        // Runs on the io scheduler and delivers on the main thread. A failed request is only
        // printed, so the tap shows nothing.
        Disposable d = Api.getInstance().service.getMatrixStates(matrixId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    if (!TextUtils.isEmpty(baseResult.message)) {
                        UITools.toastShowLong(getActivity(), baseResult.message);
                    } else {
                        if (type == 1) {
                            startActivity(new Intent(getActivity(), MicrographicsActivity.class));
                        } else {
                            mSelectPhotoBottom.show();
                        }
                    }
                }, Throwable::printStackTrace);
        mDisposables.add(d);
    }

    /**
     * Every column adds a title, but only type 12 and type 10 columns add a page, so the titles
     * and pages line up only when every column is one of those two types.
     */
    private void initIndicatorAndPager() {
        strings.clear();
        fragments.clear();
        for (ShortListResp.Column column : columnList) {
            strings.add(column.title);
            if (column.type == 12) {
                fragments.add(communityFragment);
            } else if (column.type == 10) {
                fragments.add(shortWaterPullFragment);
            }
        }

        // A single tab hides the strip; for example, one type 10 column shows the feed page alone,
        // with no indicator.
        if (strings.size() == 1) {
            magicIndicator.setVisibility(View.GONE);
        } else {
            magicIndicator.setVisibility(View.VISIBLE);
        }
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new PagerNavigator(strings, viewPager));
        // The first call creates the adapter. Later calls, such as the reload after login, only
        // notify the existing adapter and jump back to the first page.
        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        } else {
            ViewPagerAdapter adapter;
            adapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity(), fragments);
            // Keeps up to 8 pages on each side of the current one, so switching tabs does not tear
            // down the page fragments.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
        // A fresh navigator is attached on each call and bound to the pager, so tab taps and page
        // swipes stay in step.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void loadData() {
        Disposable d = Api.getInstance().service.getColumnPage(ServerConfig.getUserId(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shortVideo -> {
                    // A null column list leaves matrixId, columnList and every view from the
                    // previous load as they were.
                    if (shortVideo.shortListResp.columnList != null) {
                        columnList.clear();
                        matrixId = shortVideo.shortListResp.matrixId;
                        matrixAttr = shortVideo.shortListResp.matrixAttr;
                        // appConfig is null when the config request failed or returned no config;
                        // the topic and group list is then hidden.
                        if (appConfig != null && appConfig.isShowMatrixClassTopicGroup) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            communityAdapter.setGroupList(shortVideo.shortListResp.groups);
                            communityAdapter.setTopicList(shortVideo.shortListResp.topicList);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                        }
                        columnList.addAll(shortVideo.shortListResp.columnList);
                        initIndicatorAndPager();
                        communityAdapter.notifyDataSetChanged();
                    }
                }, Throwable::printStackTrace);
        mDisposables.add(d);
    }

    private void showPopupWindows() {
        // The popup is built only on first use; each of its two options runs the matching status
        // check and then dismisses the popup.
        if (popupWindow == null) {
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.matrix_community_popup_layout, null);
            LinearLayout linear_img_text = view.findViewById(R.id.linear_img_text);
            LinearLayout linear_short = view.findViewById(R.id.linear_short);
            linear_img_text.setOnClickListener(v -> {
                getMatrixStatus(1);
                popupWindow.dismiss();
            });
            linear_short.setOnClickListener(v -> {
                getMatrixStatus(2);
                popupWindow.dismiss();
            });
            // Fixed at 150 by 110 dp. Being focusable and touchable outside lets a tap outside the
            // popup dismiss it.
            popupWindow = new PopupWindow(view, UITools.dip2px(view.getContext(), 150), UITools.dip2px(view.getContext(), 110));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // The x and y values are imageMenu's screen coordinates.
            int[] location = new int[2];
            imageMenu.getLocationOnScreen(location);
            // The content view serves as both anchor and content, since the calculation uses only
            // its context and its measured size.
            windowPos = calculatePopWindowPos(view, view, location[0], location[1]);
        }
        popupWindow.showAtLocation(imageMenu, Gravity.NO_GRAVITY, windowPos[0], windowPos[1]);
    }

    /**
     * Example: with a 1080 by 1920 screen, touch point (1000, 1800) and a measured 450 by 330
     * popup, 330 + 1800 > 1920 places it above at y = 1470, and 1000 is not below 540, so x = 1000
     * - 450 + 72 = 622.
     */
    public int[] calculatePopWindowPos(final View anchorView, final View contentView, int touchX, int touchY) {
        final int windowPos[] = new int[2];
        // get the screen size and window size
        final int screenHeight = ResHelper.getScreenHeight(anchorView.getContext());
        final int screenWidth = UIUtil.getScreenWidth(anchorView.getContext());
        // to decide whether to show as drop up
        contentView.measure(0, 0);
        final int popHeight = contentView.getMeasuredHeight();
        final int popWidth = contentView.getMeasuredWidth();
        boolean isNeedShowTop = popHeight + touchY > screenHeight;
        // to decide whether to align in right or left
        boolean isNeedShowRight = touchX < screenWidth / 2;
        // calculate pop window's location on screen
        if (isNeedShowTop) {
            windowPos[1] = touchY - popHeight;
        } else {
            // The 48 here and the 72 below are raw pixel offsets and are not scaled by screen
            // density.
            windowPos[1] = touchY + 48;
        }
        if (isNeedShowRight) {
            windowPos[0] = touchX;
        } else {
            windowPos[0] = touchX - popWidth + 72;
        }
        return windowPos;
    }

    /**
     * Accepting starts the community registration; cancelling only closes the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("媒体号社区用户注册服务协议")
                .setMessage(getString(R.string.matrix_mic_register_protocol))
                .setPositiveButton("同意", (dialog1, which) -> {
                    registerMic();
                    dialog1.dismiss();
                })
                .setNegativeButton("取消", (dialog1, which) -> dialog1.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        try {
            // Reads AlertDialog's private mAlert controller and its mMessageView and mTitleView
            // fields to turn both texts black. This runs after show(), once those views exist. If
            // a field name is not found, the exception is printed and the dialog keeps its default
            // colours.
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setTextColor(Color.BLACK);
            Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView mTitleView = (TextView) mTitle.get(mAlertController);
            mTitleView.setTextColor(Color.BLACK);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a successful response, the returned id string is parsed into matrixId, so the next menu
     * tap goes to the permission branch. The column page is not reloaded here.
     */
    private void registerMic() {
        Disposable d = Api.getInstance().service.regCommunity(ServerConfig.getUserId(getActivity())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registerMicResp -> {
                    if (registerMicResp.dataBean != null) {
                        matrixId = Long.parseLong(registerMicResp.dataBean.matrixId);
                    }
                }, Throwable::printStackTrace);
        mDisposables.add(d);
    }

    @Override
    public void onDestroyView() {
        // The bottom sheet is dismissed before the view it belongs to goes away.
        if (mSelectPhotoBottom.isShowing()) {
            mSelectPhotoBottom.dismiss();
        }
        TMLoginManager.unregisterLoginChangeListener(mOnLoginListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Requests are cleared in onDestroy, not onDestroyView, so their results can still arrive
        // while only the view is being rebuilt.
        mDisposables.clear();
        super.onDestroy();
    }

    /**
     * Both the success path and the error path call loadData, so the column page loads even
     * without a config. A non-null config is also stored through AppConfiger before loadData runs.
     */
    private void loadConfig() {
        Disposable d2 = com.pelnelix.ventures.devkit.ServerConfig.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfigRes -> {
                    if (appConfigRes != null) {
                        if (appConfigRes.config != null) {
                            AppConfiger.getInstance().saveConfig(getContext(), appConfigRes.config);
                            appConfig = appConfigRes.config;
                        }
                    }
                    loadData();
                }, throwable -> {
                    throwable.printStackTrace();
                    loadData();
                });
        mDisposables.add(d2);
    }

    /**
     * On login the column page is reloaded. The recycler's visibility is set now from the current
     * appConfig, and loadData sets it again when its response arrives.
     */
    private TMLoginManager.OnLoginListener mOnLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            loadData();
            if (appConfig != null && appConfig.isShowMatrixClassTopicGroup) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLogout() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries a data Intent is handled; resultCode is not checked.
        if (data != null) {
            if (requestCode == REQUEST_VIDEO) {
                String path = data.getStringExtra("extra_result_video_uri");
                toPushVideo(path);
            } else if (requestCode == REQUEST_TAKE_IMAGE_VIDEO) {
                toPushVideo(TakeVideoActivity.obtain(data));
            }
        }
    }

    private void toPushVideo(String path) {
        // A null or empty path opens nothing.
        if (!TextUtils.isEmpty(path)) {
            PushShortActivity.pushNewVideo(this, path);
        }
    }
}
