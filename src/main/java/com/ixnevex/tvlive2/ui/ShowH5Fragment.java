/*
 * Shows a web page in an AgentWeb view and, from a list button, opens a bottom sheet of one
 * station's programmes by weekday. A non-empty show_type argument makes the sheet list radio
 * programmes; otherwise it lists TV programmes. The sheet is built on the first call and reused
 * after that. Each opening or day change restarts paging at page 1, and load-more requests fetch
 * the next page. Picking a TV programme hands it to the parent TvShowZjFragment, while picking a
 * radio programme rebuilds the shared MusicPlayer queue. A JavaScript object returns the stored
 * user only while the current page's host matches the host first loaded.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvShowAdapter;
import com.ixnevex.tvlive2.adapter.WeekDayAdapter;
import com.ixnevex.tvlive2.data.RadioProgram;
import com.ixnevex.tvlive2.data.TvProgramData;
import com.ixnevex.tvlive2.data.WeekDayBean;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.callback.TvRadioProgramCallBack;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.web.AndroidBug5497Workaround;
import com.pelnelix.ventures.devkit.web.TmHttpsWebViewClient;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShowH5Fragment extends Fragment {

    /**
     * Replaced by UITools.getWeekDay when the sheet is first built; its checked flags mark the
     * selected day.
     */
    private List<WeekDayBean> weekDayList = new ArrayList<>();
    /**
     * Holds TV programmes from every page loaded so far; cleared when page 1 arrives, and playing
     * flags are recomputed on each load.
     */
    private List<TvProgramData.DataBean.ListBean> programDataList = new ArrayList<>();
    /**
     * Radio counterpart of programDataList, filled by loadRadioShows and mirrored into the player
     * queue on a radio click.
     */
    private List<RadioProgram.DataBean.ListBean> radioProgramDataList = new ArrayList<>();

    private WeekDayAdapter dayAdapter;
    private TvShowAdapter showAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private BottomSheetDialog sheetDialog;
    /**
     * 1-based page for the next request; reset to 1 on each sheet opening or day change, and
     * raised only after a non-empty page is added.
     */
    private int stationPage = 1;
    /**
     * Collects network subscriptions so onDestroy can clear them.
     */
    private Disposables disposables = new Disposables();
    /**
     * Day filter sent with every programme request; empty until a day is picked, then the year, a
     * dash and the WeekDayBean day string.
     */
    private String startTime = "";

    private LinearLayout linear_nothing, linear_recycler;
    /**
     * Copied from the arguments; an isShowProgram of 1 shows the "now playing" header.
     */
    private int newsId, isShowProgram;
    private int mShowId;
    private String showName, showType, radioLogo;
    private LinearLayout mLinearShowName;
    private TextView tvShow;
    /**
     * Id of the TV programme last picked in the sheet; when above 0, loadShows uses it instead of
     * start times to decide which row is playing.
     */
    private int tvProgrameId;
    /**
     * Set before a post-login reload so the next history update clears back history.
     */
    private boolean needClearHistory;
    /**
     * Host of the URL first loaded, taken after user fields are appended; isTrustedPage compares
     * the current host against it.
     */
    private String mAllowedHost;
    /**
     * Written by the WebView client as pages start and read from JavaScript interface calls, which
     * WebView runs on a separate thread, hence volatile.
     */
    private volatile String mCurrentHost;

    /**
     * Only one parent reference is set, chosen by showType in onViewCreated.
     */
    private TvShowZjFragment zjFragment;
    private RadioShowZjFragment radioShowZjFragment;

    private AgentWeb mAgentWeb;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tv_live2_show_h5_fragment, container, false);
    }

    /**
     * Reads the arguments, sets up the header and list button, appends user fields for a logged-in
     * user, opens the page and registers for login changes.
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String mUrl = null;
        if (bundle != null) {
            mUrl = bundle.getString("load_url");
            newsId = bundle.getInt("news_id");
            isShowProgram = bundle.getInt("is_show_program");
            mShowId = bundle.getInt("show_id");
            showName = bundle.getString("show_name");
            showType = bundle.getString("show_type");
            radioLogo = bundle.getString("radio_logo");
        }
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.framelayout_h5);

        // In radio mode the parent must be a RadioShowZjFragment, and otherwise a
        // TvShowZjFragment, or the cast fails here.
        if (!TextUtils.isEmpty(showType)) {
            radioShowZjFragment = (RadioShowZjFragment) getParentFragment();
        } else {
            zjFragment = (TvShowZjFragment) getParentFragment();
        }
        mLinearShowName = (LinearLayout) view.findViewById(R.id.linear_show_name);
        tvShow = (TextView) view.findViewById(R.id.tv_show);

        ImageView image_showList = (ImageView) view.findViewById(R.id.image_showList);
        // The sheet is built with the context of this fragment's view.
        image_showList.setOnClickListener((v) -> showBottomSheet(view.getContext()));

        if (isShowProgram == 1) {
            mLinearShowName.setVisibility(View.VISIBLE);
            tvShow.setText(showName);
        } else {
            mLinearShowName.setVisibility(View.GONE);
        }
        //获取用户信息
        TMUser user = TMSharedPUtil.getTMUser(view.getContext());
        //拼接用户的信息
        if (null != user && user.getMember_id() != 0) {
            // Only a stored user with a non-zero member id has its fields added to the URL.
            mUrl = UITools.appendUser(mUrl, user);
        }
        // A null URL leaves the allowed host null, and isTrustedPage then returns false for every
        // page.
        mAllowedHost = mUrl == null ? null : Uri.parse(mUrl).getHost();
        // mWebViewClient is a field initialised when the fragment is constructed, so it is set
        // before this runs.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(frameLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()
                .ready()
                .go(mUrl);

        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false); //隐藏webview缩放按钮
        // Fixed at 100% so the system font scale does not resize page text.
        webSettings.setTextZoom(100);

        //设置js接口
        mAgentWeb.getJsInterfaceHolder().addJavaObject("tmObj", new AndroidInterface(getContext()));

        // Paired with the unregister call in onDestroyView.
        TMLoginManager.registerLoginChangeListener(onLoginListener);

        //    修改软键盘遮挡输入框的问题
        AndroidBug5497Workaround.assistActivity(getActivity());
    }

    /**
     * Creates the dialog and its views on the first call only; linear_nothing, linear_recycler and
     * mRefreshLayout, which the load callbacks use, exist only after that first call. Every call
     * then reloads page 1 for the current startTime and shows the sheet.
     */
    public void showBottomSheet(Context mContext) {

        if (sheetDialog == null) {
            View mView = View.inflate(mContext, R.layout.tvlive2_bottomsheet_layout, null);
            ListView listView = (ListView) mView.findViewById(R.id.listview_day);

            RecyclerView programRv = (RecyclerView) mView.findViewById(R.id.show_recycler);
            programRv.setLayoutManager(new LinearLayoutManager(mContext));

            linear_nothing = (LinearLayout) mView.findViewById(R.id.linear_nothing);
            linear_recycler = (LinearLayout) mView.findViewById(R.id.linear_recycler);

            //recycleView设置不滑动
            programRv.setNestedScrollingEnabled(false);
            mRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.refreshLayout);
            mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));//设置 Footer
            // Pull-to-refresh is off, so only load-more fetches the following stationPage.
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setOnLoadMoreListener((refreshLayout) -> loadStationShows());


            weekDayList = UITools.getWeekDay(mContext);
            dayAdapter = new WeekDayAdapter(weekDayList);

            listView.setAdapter(dayAdapter);
            showAdapter = new TvShowAdapter();

            programRv.setAdapter(showAdapter);
            sheetDialog = new BottomSheetDialog(mContext, R.style.tv_live_BottomSheetDialog);
            sheetDialog.setContentView(mView);

            // After setContentView, the content's parent is the dialog's sheet container, which
            // carries the BottomSheetBehavior.
            View parentView = (View) mView.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parentView);


            mView.measure(0, 0);
            // Peek height and container height are both 500dp in pixels, so the collapsed sheet
            // shows the whole container.
            int peekHeight = UITools.dip2px(mContext, 500);
            behavior.setPeekHeight(peekHeight);
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.height = UITools.dip2px(mContext, 500);
            parentView.setLayoutParams(params);
            sheetDialog.setCanceledOnTouchOutside(true);

            // Builds startTime from the tapped day, moves the checked flag to that row alone and
            // restarts at page 1 so the old programme list is replaced.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                String year = UITools.yearForDay(weekDayList.get(position).getDay());
                startTime = year + "-" + weekDayList.get(position).getDay();
                for (WeekDayBean bean : weekDayList) {
                    bean.setChecked(false);
                }
                weekDayList.get(position).setChecked(true);
                dayAdapter.notifyDataSetChanged();

                stationPage = 1;
                loadStationShows();
            });


            // The TV callback uses zjFragment and the radio callback uses radioShowZjFragment, so
            // each one works only in its own mode.
            showAdapter.setTrProgramCallBack(new TvRadioProgramCallBack() {
                //点击tv节目
                @Override
                public void ItemClick(int position, String cdn_url, int programId, int channelId, String tvshowName) {
                    // An empty cdn_url goes back to the live station and clears every row's
                    // playing flag and the adapter's play id.
                    if (TextUtils.isEmpty(cdn_url)) {
                        zjFragment.playStation();
                        showAdapter.setPlayShowId(0);
                        for (TvProgramData.DataBean.ListBean lise : programDataList) {
                            lise.setPlaying(false);
                        }
                        showAdapter.notifyDataSetChanged();
                    } else {
                        // Remembered so that later page loads keep this programme marked as
                        // playing.
                        tvProgrameId = programId;
                        zjFragment.updateShows(channelId, programId, cdn_url, false);
                        if (mLinearShowName.getVisibility() == View.VISIBLE) {
                            tvShow.setText("正在播放:" + tvshowName);
                        }
                        for (TvProgramData.DataBean.ListBean lise : programDataList) {
                            lise.setPlaying(false);
                        }
                        programDataList.get(position).setPlaying(true);
                        showAdapter.notifyDataSetChanged();
                    }
                }

                //点击radio节目
                @Override
                public void RadioItemClick(int position, String replay_url, String radioshowName, int program_id, int radio_id) {
                    // An empty replay_url goes back to the live station; clearing stops at the
                    // first playing row and refreshes once.
                    if (TextUtils.isEmpty(replay_url)) {
                        radioShowZjFragment.playStation();
                        showAdapter.setPlayShowId(0);
                        for (int i = 0; i < programDataList.size(); i++) {
                            if (programDataList.get(i).isPlaying()) {
                                programDataList.get(i).setPlaying(false);
                                showAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    } else {
                        radioShowZjFragment.updateProgramId(program_id);//改变正在播放的id
                        if (mLinearShowName.getVisibility() == View.VISIBLE) {
                            tvShow.setText("正在播放:" + radioshowName);
                        }
                        //更新播放列表
                        List<Music> programList = new ArrayList<>();
                        for (int i = 0; i < radioProgramDataList.size(); i++) {
                            RadioProgram.DataBean.ListBean dataBean = radioProgramDataList.get(i);
                            if (i == position) {
                                dataBean.setPlaying(true);
                            } else {
                                dataBean.setPlaying(false);
                            }
                            Music music = new Music();
                            music.setThumbnail(radioLogo);
                            music.setMusicId(String.valueOf(dataBean.getRadio_program_id()));
                            music.setTitle(dataBean.getRadio_program_name());
                            music.setSummary(dataBean.getRadio_program_name());
                            music.setUrl(dataBean.getReplay_url());
                            programList.add(music);
                        }
                        // Plays only if the player is initialised. The queue is replaced only when
                        // it lacks some built entry, and the index to play is looked up by indexOf
                        // in musics, the list read before any replacement.
                        List<Music> musics = MusicPlayer.getInstance().getMusicList();
                        if (MusicPlayer.isInitialize()) {
                            if (!musics.containsAll(programList)) {
                                MusicPlayer.getInstance().setMusicList(programList);
                            }
                            MusicPlayer.getInstance().play(musics.indexOf(programList.get(position)));
                            MusicPlayer.getInstance().showFloatingView(getActivity());
                        }
                        showAdapter.notifyDataSetChanged();
                    }
                }
        });

        }


        // Runs on every opening, including reuse of an existing dialog.
        stationPage = 1;
        loadStationShows();

        sheetDialog.show();
    }

    /** The sheet's programmes: a radio station's when show_type is set, else a TV station's. */
    private void loadStationShows() {
        if (!TextUtils.isEmpty(showType)) {
            loadRadioShows();
        } else {
            loadShows();
        }
    }

    /**
     * Requests page stationPage of TV programmes for mShowId and startTime on an IO thread and
     * handles the result on the main thread.
     */
    private void loadShows() {
        Disposable d = Api.getInstance().service
                .tvProgramList(stationPage, mShowId, startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tvProgramData -> {
                    // On a non-empty page, page 1 replaces the list and later pages append and end
                    // the load-more animation.
                    if (tvProgramData.getData() != null && tvProgramData.getData().getList() != null && !tvProgramData.getData().getList().isEmpty()) {
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        if (stationPage == 1) {
                            programDataList.clear();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        programDataList.addAll(tvProgramData.getData().getList());

                        // Recomputes playing flags over the whole list. If a programme was picked,
                        // only its id matches. Otherwise each row spans its start_time to the next
                        // row's, and the last row gets null as its end. For rows starting at 10:00
                        // and 11:00, row 0 is checked against 10:00–11:00, and row 1 from 11:00
                        // with no end. A state of 1 marks the row.
                        for (int i = 0; i < programDataList.size(); i++) {
                            if (tvProgrameId > 0) {
                                if (tvProgrameId == programDataList.get(i).getTv_program_id()) {
                                    programDataList.get(i).setPlaying(true);
                                } else {
                                    programDataList.get(i).setPlaying(false);
                                }
                            } else {
                                int state;
                                if (i == programDataList.size() - 1) {
                                    state = UITools.isPlayingState(programDataList.get(i).getStart_time(), null);
                                } else {
                                    state = UITools.isPlayingState(programDataList.get(i).getStart_time(), programDataList.get(i + 1).getStart_time());
                                }
                                if (state == 1) {
                                    programDataList.get(i).setPlaying(true);
                                } else {
                                    programDataList.get(i).setPlaying(false);
                                }
                            }
                        }

                        // Type 1 marks TV rows. The page number advances only here, so an empty or
                        // failed page is requested again next time.
                        showAdapter.addList(programDataList, 1);
                        stationPage++;
                    } else {
                        // An empty page ends load-more, and on page 1 it shows the empty view.
                        mRefreshLayout.finishLoadMore();
                        if (stationPage == 1) {
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        }
                    }

                }, throwable -> {
                    // On failure the empty view is shown whatever the page; load-more is ended
                    // only past page 1.
                    throwable.printStackTrace();
                    linear_nothing.setVisibility(View.VISIBLE);
                    linear_recycler.setVisibility(View.GONE);
                    if (stationPage > 1) {
                        mRefreshLayout.finishLoadMore();
                    }
                });

        disposables.add(d);
    }

    /**
     * Same flow as loadShows for the radio programme list of mShowId.
     */
    private void loadRadioShows() {
        Disposable d = Api.getInstance().service
                .radioProgramList(stationPage, mShowId, startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(radioProgram -> {
                    if (radioProgram.getData() != null && radioProgram.getData().getList() != null && !radioProgram.getData().getList().isEmpty()) {
                        linear_nothing.setVisibility(View.GONE);
                        linear_recycler.setVisibility(View.VISIBLE);
                        if (stationPage == 1) {
                            radioProgramDataList.clear();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        radioProgramDataList.addAll(radioProgram.getData().getList());

                        // The current track's music id comes from radio_program_id, set in
                        // RadioItemClick, so it identifies the playing row; a non-numeric id
                        // leaves it at 0.
                        int index = MusicPlayer.getInstance().getPlayingIndex();
                        Music music = MusicPlayer.getInstance().getMusic(index);
                        int musicId = 0;
                        if (music != null) {
                            try {
                                musicId = Integer.parseInt(music.getMusicId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        for (int i = 0; i < radioProgramDataList.size(); i++) {
                            // An id match is used only while the player is playing and the id is
                            // above 0; otherwise the same start-time rule as loadShows applies.
                            if (MusicPlayer.getInstance().isPlaying() && musicId > 0) {
                                if (musicId == radioProgramDataList.get(i).getRadio_program_id()) {
                                    radioProgramDataList.get(i).setPlaying(true);
                                } else {
                                    radioProgramDataList.get(i).setPlaying(false);
                                }
                            } else {
                                int state;
                                if (i == radioProgramDataList.size() - 1) {
                                    state = UITools.isPlayingState(radioProgramDataList.get(i).getStart_time(), null);
                                } else {
                                    state = UITools.isPlayingState(radioProgramDataList.get(i).getStart_time(), radioProgramDataList.get(i + 1).getStart_time());
                                }
                                if (state == 1) {
                                    radioProgramDataList.get(i).setPlaying(true);
                                } else {
                                    radioProgramDataList.get(i).setPlaying(false);
                                }
                            }
                        }

                        // Type 2 marks radio rows.
                        showAdapter.addRadioList(radioProgramDataList, 2, null);
                        stationPage++;
                    } else {
                        // An empty radio page marks no more data, so the footer stops offering
                        // load-more.
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        if (stationPage == 1) {
                            linear_nothing.setVisibility(View.VISIBLE);
                            linear_recycler.setVisibility(View.GONE);
                        }
                    }
                }, throwable -> {
                    if (stationPage > 1) {
                        // Passing false reports the load-more as failed.
                        mRefreshLayout.finishLoadMore(false);
                    }
                    throwable.printStackTrace();
                    linear_nothing.setVisibility(View.VISIBLE);
                    linear_recycler.setVisibility(View.GONE);
                });

        disposables.add(d);
    }

    /**
     * On login, reloads the current page with the now stored user appended and flags history
     * clearing so back cannot return to the pre-login page; logout does nothing.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            String removeUrl = mAgentWeb.getWebCreator().getWebView().getUrl();
            if (!TextUtils.isEmpty(removeUrl)) {
                needClearHistory = true;
                TMUser user = TMSharedPUtil.getTMUser(getContext());
                //拼接用户的信息
                String url = UITools.appendUser(removeUrl, user);
                mAgentWeb.getUrlLoader().loadUrl(url);
            }
        }

        @Override
        public void onLogout() {

        }
    };
    /**
     * Records the host of each page that starts loading for isTrustedPage, and clears history once
     * after a login reload.
     */
    private TmHttpsWebViewClient mWebViewClient = new TmHttpsWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Updated before the superclass handles the start, as soon as navigation begins.
            mCurrentHost = url == null ? null : Uri.parse(url).getHost();
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // The flag is reset first, so only the first history update after the reload clears
            // history.
            if (needClearHistory) {
                needClearHistory = false;
                view.clearHistory();
            }
        }

    };

    @Override
    public void onDestroyView() {
        // The listener uses mAgentWeb, so it is removed once the view is gone.
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the subscriptions collected by loadShows and loadRadioShows.
        disposables.clear();
        super.onDestroy();
    }

    /** Only a page on the host that this fragment opened gets the user. */
    private boolean isTrustedPage() {
        // Reads the volatile field once so the null check and the comparison see the same value;
        // hosts match case-insensitively.
        String host = mCurrentHost;
        return host != null && host.equalsIgnoreCase(mAllowedHost);
    }

    /**
     * Registered with the page's JavaScript as tmObj.
     */
    private class AndroidInterface {

        private Context context;

        AndroidInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getTMUser() {
            // Returns an empty string, not null, when there is no context, the host does not match
            // or no user is stored.
            String userJsonStr = "";
            if (context != null && isTrustedPage()) {
                TMUser tmUser = TMSharedPUtil.getTMUser(this.context);
                if (tmUser != null) {
                    Gson gson = new Gson();
                    userJsonStr = gson.toJson(tmUser);
                }
            }
            return userJsonStr;
        }

        @JavascriptInterface
        public void goToLogin() {
            if (context != null) {
                // Starts the activity for the action made of the app's package name plus
                // ".usercenter.login".
                String action = context.getPackageName() + ".usercenter.login";
                Intent intent = new Intent(action);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Appends fc_token with "?" when the URL has no query and "&" when it does, e.g. "a?x=1"
     * becomes "a?x=1&fc_token=" plus the token.
     */
    private String appendParameter(TMUser user, String url) {
        if (url.contains("?")) {
            return url + "&fc_token=" + user.getToken();
        } else {
            return url + "?fc_token=" + user.getToken();
        }
    }
}
