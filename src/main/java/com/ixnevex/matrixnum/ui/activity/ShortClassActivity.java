/*
 * Builds the header and four swipeable pages for either a topic or a category, chosen by the
 * "class_type" extra. clsType and the "id" extra are passed to every page. The pages report back
 * through showGroup, showTopic and follow, which fill in the counts and the follow-button state.
 * The follow button calls attent, which sends followGroup and then flips the local follow state
 * and count on success. Request subscriptions are collected and cleared in onDestroy.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.binder.adapter.PagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.GroupTopicShortListFragment;
import com.ixnevex.matrixnum.ui.MicTopGroupFragment;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GlideUtils;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ShortClassActivity extends TMActivity {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private TextView tvFollow,tvTitle,tvTopicName;
    private TextView tvAgenctName,tvFollowNum,tvJoinNum;
    private ConstraintLayout constrainClas;
    private ImageView ivAgenctIcon;
    private LinearLayout mLinearTopic;
    private String classType, head_url;
    /**
     * 2 when class_type is "topic" and 1 otherwise; it is set in onCreate and sent to every page
     * fragment.
     */
    private int clsType = 0;
    /**
     * Value of the "id" extra (0 if absent); it goes to every page and to followGroup.
     */
    private int id_2;

    /**
     * Counts and follow state are filled in by the fragments through showTopic, showGroup and
     * follow; attent changes groupAttent and isFollow locally.
     */
    private int topicJion;
    private int groupAttent;
    /**
     * 1 means followed; any other value is drawn as not followed, and attent flips it between 0
     * and 1.
     */
    private int isFollow;

    private Disposables disposables = new Disposables();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_short_class);
        UITools.initTitleBar(this, findViewById(R.id.short_class_layout));
        findId();

        // When the extra is absent classType stays null, and the else branch below builds the
        // category header.
        if (getIntent().hasExtra("class_type")) {
            classType = getIntent().getStringExtra("class_type");
        }
        id_2 = getIntent().getIntExtra("id", 0);
        String title = getIntent().getStringExtra("title");

        // Calling equals on the literal keeps a null classType from throwing.
        if ("topic".equals(classType)) {
            clsType = 2;
            stringList.add("全部动态");
            tvTitle.setText("话题");
            String contact = String.format(getResources().getString(R.string.matrix_topic_string),title);
            tvTopicName.setText(contact);
            mLinearTopic.setVisibility(View.VISIBLE);

        } else {
            // head_url is only read for the category header, where it loads the round icon.
            head_url = getIntent().getStringExtra("head_url");
            clsType = 1;
            stringList.add("全部");
            tvTitle.setText("分类");
            tvAgenctName.setText(title);
            GlideUtils.loadCircleImage(this, head_url, ivAgenctIcon);
            constrainClas.setVisibility(View.VISIBLE);
        }

        // These three labels follow the first, branch-specific label, giving four labels whose
        // order must match fragmentList.
        stringList.add("最新");
        stringList.add("最热");
        stringList.add("微图文");

        // The three list pages differ only in their second argument, 1, 2 and 3; the fourth page
        // is a MicTopGroupFragment.
        fragmentList.add(GroupTopicShortListFragment.newInstance(clsType,1,id_2));
        fragmentList.add(GroupTopicShortListFragment.newInstance(clsType,2,id_2));
        fragmentList.add(GroupTopicShortListFragment.newInstance(clsType,3,id_2));
        fragmentList.add(MicTopGroupFragment.newInstance(clsType,id_2));

        initIndicatorAndPager(stringList);

    }


    /**
     * The parameter shadows the stringList field; onCreate passes that same field.
     */
    private void initIndicatorAndPager(List<String> stringList){
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new PagerNavigator(stringList, viewPager));

        // An adapter the pager already has is reused and its data replaced; otherwise a new one is
        // created and attached.
        if(viewPager.getAdapter() instanceof ViewPagerAdapter){
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            adapter.resetData(fragmentList);
        }else{
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
            // A limit of 8 is more than the four pages, so every page stays alive once created.
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(adapter);
        }
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow swipes, while PagerNavigator receives the pager so it
        // can switch pages.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Opens on index 1, the second tab, rather than the first.
        viewPager.setCurrentItem(1);
    }

    /**
     * Looks up the views of both header variants; onCreate then makes only one of them visible.
     */
    private void findId() {
        ImageView imageBck = findViewById(R.id.image_media_back);
        tvTitle = findViewById(R.id.image_media_title);
        UITools.setImageColor(imageBck);
        UITools.setTitleColor(tvTitle);

        ivAgenctIcon = findViewById(R.id.agency_icon);
        tvAgenctName = findViewById(R.id.agency_name);
        tvFollowNum = findViewById(R.id.follow_num);
        tvJoinNum = findViewById(R.id.tv_join);
        tvFollow = findViewById(R.id.tv_follow);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewPager);
        constrainClas = findViewById(R.id.constrain_clas);
        mLinearTopic = findViewById(R.id.linear_topic);
        tvTopicName = findViewById(R.id.topic_name);

        imageBck.setOnClickListener(view -> {
            finish();
        });

        tvFollow.setOnClickListener(v -> attent());
    }

    /**
     * Does nothing when UITools.toLogin returns null. Otherwise the button stays disabled until
     * the reply or the error arrives, so repeated taps cannot stack requests.
     */
    private void attent(){
        TMUser tmUser = UITools.toLogin(this);
        if(tmUser != null){
            tvFollow.setEnabled(false);
            Disposable d = Api.getInstance().service.followGroup(id_2, tmUser.getMember_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                        // The toggle direction comes from the local isFollow, not from the reply.
                        // Example: isFollow 0 and groupAttent 12 become 1 and 13.
                        if (baseResult.code == 200) {
                            if (isFollow == 0) {
                                isFollow = 1;
                                tvFollow.setText("取消关注");
                                tvFollow.setBackground(getResources().getDrawable(R.drawable.matrix_fans_btn_bg));
                                tvFollow.setTextColor(Color.parseColor("#333333"));
                                UITools.toastShowLong(this,"关注成功");
                                groupAttent++;
                                tvFollowNum.setText(groupAttent + "人关注");

                            } else {
                                isFollow = 0;
                                tvFollow.setText("关注");
                                tvFollow.setBackground(getResources().getDrawable(R.drawable.matrix_asset_btn_bg));
                                tvFollow.setTextColor(Color.parseColor("#ffffff"));
                                UITools.toastShowLong(this,"取消成功");

                                groupAttent--;
                                tvFollowNum.setText(groupAttent + "人关注");
                            }
                        } else {
                            // Any code other than 200 leaves the follow state and the count
                            // unchanged.
                            UITools.toastShowLong(this,"操作失败");
                        }
                        // The button is re-enabled on both the success path and the error path.
                        tvFollow.setEnabled(true);
                    }, throwable -> {
                        throwable.printStackTrace();
                        tvFollow.setEnabled(true);
                    });
            disposables.add(d);
        }
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    //fragmen里进行关注回显参数
    public void showGroup(int attenNum){
        // Overwrites any count that attent changed locally with the value the fragment reports.
        groupAttent = attenNum;
        tvFollowNum.setText(groupAttent + "人关注");
    }

    public void showTopic(int jionNum){
        topicJion = jionNum;
        tvJoinNum.setText(topicJion + "人参与");
    }

    public void follow(int is_follow){
        // Only sets the state and the button styling, matching attent's two branches; the follower
        // count is left as it is.
        isFollow = is_follow;

        if (isFollow == 1) {
            tvFollow.setText("取消关注");
            tvFollow.setBackground(getResources().getDrawable(R.drawable.matrix_fans_btn_bg));
            tvFollow.setTextColor(Color.parseColor("#333333"));
        } else {
            tvFollow.setText("关注");
            tvFollow.setBackground(getResources().getDrawable(R.drawable.matrix_asset_btn_bg));
            tvFollow.setTextColor(Color.parseColor("#ffffff"));
        }
    }

}
