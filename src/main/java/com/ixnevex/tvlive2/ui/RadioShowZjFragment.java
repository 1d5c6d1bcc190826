/*
 * Shows a row of radio stations fetched from the server as tabs over a ViewPager, with a header
 * (cover, title, background image) and a play/pause button driven by the shared MusicPlayer
 * singleton. Loading runs once per inflated view: loadData fills radioList, addFragment builds one
 * child fragment per station, then setHeadView draws the header and initIndicatorAndPager binds
 * the MagicIndicator tabs to the pager. Selecting a page or calling playStation makes that station
 * current in radioData, rebuilds a one-item music list and toggles playback through playListener.
 * Player callbacks registered in setListener redraw the button and cover animation by comparing
 * the player's current music id with nowMusicPlayingId and nowProgramId. The callbacks are
 * unregistered in onDetach, and pending requests are disposed in onDestroy.
 */
package com.ixnevex.tvlive2.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnevex.fc.musicplayer.BaseMusicPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.ixnevex.tvlive2.Disposables;
import com.ixnevex.tvlive2.ServerConfig;
import com.ixnevex.tvlive2.TvRadioUtils;
import com.ixnevex.tvlive2.UITools;
import com.ixnevex.tvlive2.adapter.TvRadioMainAdapter;
import com.ixnevex.tvlive2.data.RadioTvData;
import com.ixnevex.tvlive2.network.Api;
import com.ixnevex.tvlive2.view.AlbumCoverView;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.xw.tvlive2.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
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
 * 展示电台主播声音
 */
public class RadioShowZjFragment extends LazyFragment implements BaseMusicPlayer.OnBufferingListener,
		BaseMusicPlayer.OnMusicChangeListener,
		BaseMusicPlayer.OnMusicClickListener,
		BaseMusicPlayer.OnProgressListener,
		BaseMusicPlayer.OnStatusChangeListener{

	/**
	 * True only when onCreateView inflated a new root view; it gates the one-time setup in
	 * onViewCreated and the fetch in loadLazyData.
	 */
	private boolean needBuild;
	/**
	 * Kept across view recreation, so a later onCreateView returns the same inflated layout
	 * instead of building a new one.
	 */
	private View rootView;
	private MagicIndicator magicRadio;
	private ViewPager mViewPager;
	private ImageView image_radio, imageState,imagePlayRadio,imageShare;
	private int radioStationId;

	private Disposables disposables = new Disposables();
	private Context mContext;
	private PagerNavigator pagerNavigator;
	private AlbumCoverView albumCover;
	private boolean radioIsPlaying = false;//如果是否正在播放 播放则true 否则false
	private List<RadioTvData.ListBean> radioList = new ArrayList<>();
	private TextView tvRadioTitle;
	private List<Music> musicList = new ArrayList<>();
	private int themeColor;
	private RadioTvData.ListBean radioData;
	/**
	 * Logo URL of the current station, reused as the thumbnail of the Music item built in
	 * addToMusicList.
	 */
	public String radioIcon = "";
	private List<Fragment> fragmentList = new ArrayList<>();
	//正在播放的id设置
	private String nowMusicPlayingId;
	/**
	 * Live program id supplied through updateProgramId; it is compared as a decimal string with
	 * the player's music id, so playing this program counts as playing this station.
	 */
	private int nowProgramId = 0;

	/**
	 * Fetches only when the view was freshly built, so a reused rootView keeps its data without a
	 * second request.
	 */
	@Override
	protected void loadLazyData() {
		if (needBuild){
			loadData();
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// A null rootView means this is the first creation; afterwards the stored view is returned
		// and needBuild stays false.
		needBuild = rootView == null;
		if (needBuild){
			rootView = inflater.inflate(R.layout.tv_live2_radio_zj_detail_layout,container,false);
		}

		return rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (needBuild){//只执行一次
			mContext = view.getContext();
			// Must precede setListener, which registers callbacks on MusicPlayer.getInstance().
			MusicPlayer.initialize(getActivity());
			magicRadio = (MagicIndicator)view.findViewById(R.id.magic_radio);
			mViewPager = view.findViewById(R.id.radio_viewPager);
			image_radio = view.findViewById(R.id.image_radio);
			albumCover = view.findViewById(R.id.albumCover);
			imageState = view.findViewById(R.id.image_state);
			imagePlayRadio = view.findViewById(R.id.image_play_radio);
			imageShare = view.findViewById(R.id.image_share);
			tvRadioTitle = view.findViewById(R.id.tv_radio_title);
			CardView cardView = view.findViewById(R.id.cardView);
			//设置播放的动画状态
			setAnimationState(radioIsPlaying);

			themeColor = ServerConfig.getThemeColor(view.getContext());

			ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
			int width = UITools.getWindowWidth(view.getContext());
			// The card height is the window width minus the 20dp margin, divided by 1.77: with a
			// width of 1080 and a margin of 60 px, (1080 - 60) / 1.77 = 576.27, truncated to 576.
			layoutParams.height = (int) ((width - UITools.dip2px(view.getContext(),20)) / 1.77);
			cardView.setLayoutParams(layoutParams);

			TvRadioUtils.getConfig(mContext,null);

			//点击事件
			setListener();


		}

	}

	/**
	 * 设置播放的动画状态
	 * @param isStart true为开始播放状态 否则为暂停状态
	 */
	private void setAnimationState(boolean isStart){
		//最后调用成播放动画
		if (isStart) {
			// Posted so that getWidth returns the measured width; the pivot is the top-right
			// corner, with rotation 0 while playing and -90 while paused.
			imageState.post(() -> {
				imageState.setPivotX(imageState.getWidth());
				imageState.setPivotY(0);
				imageState.setRotation(0);
			});
			//如果是停止状态就开始，如果是恢复状态就恢复
			if (albumCover.getStatus() == 3) {
				// Only status 3 starts the cover and status 2 resumes it; any other status leaves
				// it unchanged.
				albumCover.start();
			} else if (albumCover.getStatus() == 2) {
				albumCover.resume();
			}
		}else{
			imageState.post(() -> {
				imageState.setPivotX(imageState.getWidth());
				imageState.setPivotY(0);
				imageState.setRotation(-90);
			});
			albumCover.pause();
		}
	}

	private void loadData() {
		// The request runs on the io scheduler and delivers on the main thread; the disposable is
		// kept so onDestroy can cancel it.
		Disposable d = Api.getInstance().service.radioList(1, "",2)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						radioBsData -> {
							// On a null or empty response a toast is shown and the previous list
							// stays; otherwise the first station becomes current, and its id gets
							// the same "radio_" prefix addToMusicList uses, e.g. radio_12.
							if (radioBsData!=null&&radioBsData.data!=null&&radioBsData.data.list!=null&&!radioBsData.data.list.isEmpty()) {
								radioList.clear();
								radioData = radioBsData.data.list.get(0);
								radioList.addAll(radioBsData.data.list);
								radioStationId = radioData.getRadio_id();
								nowMusicPlayingId = "radio_"+radioData.getRadio_id();
								// addFragment must run before setHeadView, because setHeadView
								// calls initIndicatorAndPager, which hands fragmentList to the
								// adapter.
								addFragment();
								setHeadView();
							} else {
								UITools.toastShowLong(mContext, "暂无数据");
							}
						},
						throwable -> throwable.printStackTrace()
				);
		disposables.add(d);
	}
	//添加fragment的集合
	private void addFragment(){

		// One fragment per station, in radioList order, so a pager index is also an index into
		// radioList.
		fragmentList.clear();
		for (RadioTvData.ListBean data : radioList) {
			Bundle bundle = new Bundle();
			// A station with is_chat 1 and a non-empty live_url gets a web page fragment; any
			// other station gets a program list fragment, whose radioProgramId joins the program
			// name and the id, e.g. "News" + 5 gives "News5".
			if(data.getIs_chat() == 1 && !TextUtils.isEmpty(data.getLive_url())){
				ShowH5Fragment showH5Fragment = new ShowH5Fragment();
				bundle.putString("load_url", data.getLive_url());
				bundle.putInt("is_show_program", data.getIs_program());
				bundle.putInt("show_id", data.getRadio_id());
				bundle.putString("show_name", data.getRadio_name());
				bundle.putString("show_type", "radio");
				bundle.putString("radio_logo",data.getRadio_logo());
				showH5Fragment.setArguments(bundle);
				fragmentList.add(showH5Fragment);
			}else{
				bundle.putInt("radio_tv_id", data.getRadio_id());
				bundle.putString("radioProgramId", data.getNow_radio_program_name() + data.getRadio_id());
				bundle.putString("style", "show_2");
				bundle.putString("radio_logo",data.getRadio_logo());

				RadioProgramFragment programFragment = new RadioProgramFragment();
				programFragment.setArguments(bundle);
				fragmentList.add(programFragment);
			}

		}
	}

	@Override
	public void onClick(View view) {
		// Reports the click to the tracker before it is handled.
		AutoTrackerAgent.onViewClick(view);

		int id = view.getId();
		//分享
		if (id == R.id.image_share) {
			if(radioData != null){
				TMLinkShare share = new TMLinkShare();
				share.setTitle(radioData.getRadio_name());
				// Falls back to the station name when no current program name is set.
				share.setDescription(TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getRadio_name():radioData.getNow_radio_program_name());
				share.setUrl(radioData.getShare_url());
				share.setThumb(radioData.getRadio_pic());
				UITools.share(mContext, share,null);
			}
		//播放
		} else if (id == R.id.image_play_radio) {
			playListener();
		}
	}

	/**
	 * 播放暂停监听
	 */
	private void  playListener(){

		// While something plays: if it is this station or its live program, playback pauses;
		// otherwise the list is replaced by this station and index 0 plays. When nothing plays,
		// playback starts only if requestNotification returns false.
		if (MusicPlayer.getInstance().isPlaying()) {
			String musicId = getPlayerPlayingId();
			//如果正在播放的id和当前一样，或者正在播放直播节目的id和当前一样，就暂停
			if (TextUtils.equals(musicId,nowMusicPlayingId) || TextUtils.equals(musicId,String.valueOf(nowProgramId))) {
				MusicPlayer.getInstance().pause();
			}else{
				addToMusicList();
				//开始播放
				MusicPlayer.getInstance().play(0);
			}
		} else {
			addToMusicList();
			// A true result skips playback and shows a toast asking to enable notification
			// permission.
			if (!MusicPlayer.getInstance().requestNotification()) {
				//开始播放
				MusicPlayer.getInstance().play(0);
				MusicPlayer.getInstance().showFloatingView(getActivity());
			} else {
				UITools.toastShowLong(mContext, "请开启允许通知权限");
			}
		}
	}

	private void setListener() {
		imageShare.setOnClickListener(this);
		imagePlayRadio.setOnClickListener(this);
		// Registered on the singleton player, so the callbacks outlive the view until onDetach
		// removes them.
		MusicPlayer.getInstance().registerBuffingListener(this);
		MusicPlayer.getInstance().registerMusicChangeListener(this);
		MusicPlayer.getInstance().registerMusicClickListener(this);
		MusicPlayer.getInstance().registerProgressListener(this);
		MusicPlayer.getInstance().registerStatusChangeListener(this);
	}

	/**
	 * 单曲播放逻辑
	 */
	private void addToMusicList() {
		// The list always holds exactly one Music, which is why callers play index 0. The title
		// and summary prefer the current program name, and the URL prefers radio_url over url. The
		// list reaches the player only if it is initialized.
		musicList.clear();
		Music music = new Music();
		music.setThumbnail(radioIcon);
		music.setMusicId("radio_" + radioData.getRadio_id());
		music.setTitle(!TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getNow_radio_program_name() : radioData.getRadio_name());
		music.setSummary(!TextUtils.isEmpty(radioData.getNow_radio_program_name()) ? radioData.getNow_radio_program_name() : radioData.getRadio_name());
		music.setUrl(!TextUtils.isEmpty(radioData.getRadio_url())?radioData.getRadio_url() : radioData.getUrl());
		musicList.add(music);
		if (MusicPlayer.isInitialize()) {
			MusicPlayer.getInstance().setMusicList(musicList);
			MusicPlayer.getInstance().updateFloatingView(getActivity(), 0);
		}
	}

	private void setHeadView() {
		// radioIcon is updated here so that a later addToMusicList uses this station's logo.
		radioIcon = radioData.getRadio_logo();
		Glide.with(mContext)
				.load(radioIcon)
				.into(albumCover);
		tvRadioTitle.setText(radioData.getRadio_name());
		if (!TextUtils.isEmpty(radioData.getRadio_pic())) {
			Glide.with(mContext)
					.load(radioData.getRadio_pic())
					.into(image_radio);
		} else {
			image_radio.setImageResource(R.mipmap.tv_live2_radio_background);
		}

		initIndicatorAndPager(radioList);

		//是否更新播放的状态
		if (MusicPlayer.isInitialize()){
			//判断正在播放的对象是否是第一个
			if (MusicPlayer.getInstance().isPlaying()) {
				// If the player is already playing this first station when the data arrives, the
				// stop icon and running animation are shown at once.
				String radio_id = getPlayerPlayingId();
				if (TextUtils.equals(radio_id, "radio_" + radioData.getRadio_id())) {
					imagePlayRadio.setImageResource(R.mipmap.tv_live2_stop);
					radioIsPlaying = true;
					setAnimationState(radioIsPlaying);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Disposes pending requests so that their callbacks do not touch views after destroy.
		disposables.clear();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		// Mirrors the registrations in setListener.
		MusicPlayer.getInstance().unregisterBuffingListener(this);
		MusicPlayer.getInstance().unregisterMusicChangeListener(this);
		MusicPlayer.getInstance().unregisterMusicClickListener(this);
		MusicPlayer.getInstance().unregisterProgressListener(this);
		MusicPlayer.getInstance().unregisterStatusChangeListener(this);
		super.onDetach();
	}

	@Override
	public void onBufferingStart() {
		// Both buffering start and a track change close the floating window through quitFloat.
		quitFloat();
	}

	@Override
	public void onBufferingEnd() {
	}

	@Override
	public void onMusicChange(int newPosition, int oldPosition) {
		quitFloat();
	}

	@Override
	public void onMusicClick(Music music, int position) {
	}

	@Override
	public void onProgress(long current, long duration, int bufferedPercentage) {
	}

	/**
	 * If the playing id matches neither this station nor its live program, the play icon is shown.
	 * Otherwise status 1 or 3 shows stop and marks playing, status 2 or 4 shows play, and any
	 * other status keeps the previous radioIsPlaying before the animation is refreshed.
	 */
	@Override
	public void onStatusChange(int status)
	{
		//状态改变后需要重新判断是否切换状态
		String musicId = getPlayerPlayingId();
		//如果正在播放的id和电台的id和正在播放的直播节目id都不一样，直接显示播放按钮
		if (!TextUtils.equals(musicId,nowMusicPlayingId) && !TextUtils.equals(musicId,String.valueOf(nowProgramId))) {
			imagePlayRadio.setImageResource(R.mipmap.tv_live2_play);
			radioIsPlaying = false;
		} else {//否则根据播放器状态显示按钮状态
			if (status == 1 || status == 3) {
				imagePlayRadio.setImageResource(R.mipmap.tv_live2_stop);
				radioIsPlaying = true;
			}else if (status == 2 || status == 4) {
				imagePlayRadio.setImageResource(R.mipmap.tv_live2_play);
				radioIsPlaying = false;
			}
		}
		setAnimationState(radioIsPlaying);
	}
	/**
	 * Returns "" when the player is not initialized, its service is not running or its list is
	 * empty; otherwise it returns the id of the music at the playing index.
	 */
	private String getPlayerPlayingId() {
		String musicId = "";
		if (MusicPlayer.isInitialize()) {
			List<Music> musics = MusicPlayer.getInstance().getMusicList();
			if (MusicPlayer.getInstance().isRunningPlayService() && musics.size() > 0) {
				final int index = MusicPlayer.getInstance().getPlayingIndex();
				Music music = MusicPlayer.getInstance().getMusic(index);
				musicId = music.getMusicId();
			}
		}
		return musicId;
	}
	/**
	 * 退出悬浮窗
	 */
	private void quitFloat() {
		try {
			// Looks up the class by name and calls its no-argument quitFloat. Any failure,
			// including a missing class, prints the stack trace and shows an "操作失败" toast.
			Class<?> videoClass = Class.forName("com.higgses.news.mobile.live_xm.util.StartVideoDetailUtil");
			Method startMethod = videoClass.getMethod("quitFloat");
			startMethod.invoke(startMethod);
		} catch (Exception e) {
			e.printStackTrace();
			UITools.toastShowLong(getActivity(), "操作失败");
		}
	}

	/**
	 * 加载各个fragment的对象
	 * @param categoryList 电台列表
	 */
	private void initIndicatorAndPager(@NonNull List<RadioTvData.ListBean> categoryList){
		// A new navigator is built on every call, so the tab widths follow the current list size.
		pagerNavigator = new PagerNavigator(categoryList);
		CommonNavigator commonNavigator = new CommonNavigator(getContext());
		commonNavigator.setSkimOver(true);
		commonNavigator.setAdapter(pagerNavigator);
		// An existing adapter gets the new station list; otherwise one is created over
		// fragmentList with an offscreen limit of 8, keeping up to 8 pages on each side alive.
		if (mViewPager.getAdapter() instanceof TvRadioMainAdapter){
			TvRadioMainAdapter adapter = (TvRadioMainAdapter) mViewPager.getAdapter();
			adapter.resetRadioData(categoryList);
			magicRadio.setNavigator(commonNavigator);
			ViewPagerHelper.bind(magicRadio, mViewPager);
			mViewPager.setCurrentItem(0);
		}else{
			TvRadioMainAdapter adapter = new TvRadioMainAdapter(getChildFragmentManager(),mContext,fragmentList,categoryList,1);
			mViewPager.setOffscreenPageLimit(8);
			mViewPager.setAdapter(adapter);
			magicRadio.setNavigator(commonNavigator);
			ViewPagerHelper.bind(magicRadio, mViewPager);
			mViewPager.setCurrentItem(0);
		}

		// Forwards scroll events to the indicator and switches the current station on each page
		// selection.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				magicRadio.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
			@Override
			public void onPageSelected(int position) {
				magicRadio.onPageSelected(position);
				// The page index maps straight into radioList because the fragments were built in
				// the same order. Selecting a page sets the new station id and calls playListener,
				// so a different station starts playing, or the same one pauses.
				radioData = radioList.get(position);
				if (radioData != null) {
					Glide.with(mContext)
							.load(radioData.getRadio_pic())
							.into(image_radio);
					radioStationId = radioData.getRadio_id();
					nowMusicPlayingId = "radio_"+radioData.getRadio_id();

					// If both URLs are empty, only a toast is shown; the background image and the
					// ids have already switched to the new station.
					if (TextUtils.isEmpty(radioData.getRadio_url()) && TextUtils.isEmpty(radioData.getUrl())) {
						UITools.toastShowLong(mContext, "音频播放地址错误");
					} else {
						tvRadioTitle.setText(radioData.getRadio_name());
						radioIcon = radioData.getRadio_logo();
						Glide.with(mContext)
								.load(radioIcon)
								.into(albumCover);
						addToMusicList();
						playListener();
					}
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				magicRadio.onPageScrollStateChanged(state);
			}
		});
	}
	//更新正在播放的节目id
	public void updateProgramId(int programId){
		// The value is read as a string by playListener and onStatusChange.
		nowProgramId = programId;

	}
	//切换电台的时候要设置头像和标题
	public  void playStation(){
		// Replays the station on the current page, relying on nowMusicPlayingId already being set
		// for it by loadData or onPageSelected.
		final  int index = mViewPager.getCurrentItem();
		radioData = radioList.get(index);
		Glide.with(getActivity())
				.load(radioData.getRadio_pic())
				.into(image_radio);
		if (TextUtils.isEmpty(radioData.getRadio_url()) && TextUtils.isEmpty(radioData.getUrl())) {
			UITools.toastShowLong(mContext, "音频播放地址错误");
		} else {
			tvRadioTitle.setText(radioData.getRadio_name());
			radioIcon = radioData.getRadio_logo();
			Glide.with(mContext)
					.load(radioIcon)
					.into(albumCover);
			addToMusicList();
			playListener();
		}
	}
	/**
	 * Tab width depends on the station count: one station takes the full width minus 2dp, two take
	 * half of that, and three or more take a third of the window width. With 1080 px, a 2dp value
	 * of 6 px and two stations, each tab is 1074 / 2 = 537.
	 */
	private class PagerNavigator extends CommonNavigatorAdapter {
		private int width;
		private List<RadioTvData.ListBean> categoryList;
		PagerNavigator(List<RadioTvData.ListBean> categoryList){
			this.categoryList = categoryList;
			int uiW = UITools.getWindowWidth(mContext) - UITools.dip2px(mContext,2);

			if(categoryList.size() == 1){
				width =uiW;
			}else if(categoryList.size() == 2){
				width = uiW / 2;
			}else{
				width = UITools.getWindowWidth(mContext) / 3;
			}
		}

		@Override
		public int getCount() {
			// A null list yields no tabs.
			return categoryList == null ? 0 : categoryList.size();
		}

		@Override
		public IPagerTitleView getTitleView(Context context, final int index) {
			ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
			colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			colorTransitionPagerTitleView.setNormalColor(Color.rgb(90,90,90));
			colorTransitionPagerTitleView.setSelectedColor(Color.RED);
			colorTransitionPagerTitleView.setText(categoryList.get(index).getRadio_name());
			colorTransitionPagerTitleView.setWidth(width);
			// Tapping a tab selects its page, which triggers onPageSelected and so the station
			// switch.
			colorTransitionPagerTitleView.setOnClickListener(view -> mViewPager.setCurrentItem(index));
			return colorTransitionPagerTitleView;
		}

		@Override
		public IPagerIndicator getIndicator(Context context) {
			LinePagerIndicator indicator = new LinePagerIndicator(context);
			// The indicator line uses the theme color read in onViewCreated.
			indicator.setColors(themeColor);
			return indicator;
		}
	}
}
