/*
 * Shows two tabbed pages of ConcerFragment in a ViewPager, linked to a MagicIndicator tab strip.
 * onCreate inflates the layout, styles the title bar, reads the view_type extra, and fills the
 * title and fragment lists. It then calls initIndicatorAndPager, which needs viewPager and
 * magicIndicator already found. A search field opens SearchMediaActivity with the typed keyword.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.binder.adapter.PagerNavigator;
import com.ixnevex.matrixnum.binder.adapter.ViewPagerAdapter;
import com.ixnevex.matrixnum.ui.ConcerFragment;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ConcerMoreActivity extends TMActivity{
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private EditText editSearch;
    /**
     * Set from the "view_type" intent extra; stays -1 when the intent lacks that extra.
     */
    public int viewType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_concer_more);
        // hideTitle is called only when the runtime class implements TitleChange; otherwise this
        // step is skipped.
        if (this instanceof TitleChange) {
            TitleChange titleChange = (TitleChange) this;
            titleChange.hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));

        magicIndicator = (MagicIndicator) findViewById(R.id.concer_indicator);
        viewPager = (ViewPager) findViewById(R.id.concerviewPager);

        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.title);
        editSearch = findViewById(R.id.edit_search);
        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);
        ivBack.setOnClickListener(v -> finish());

        viewType = getIntent().getIntExtra("view_type", -1);

        // Titles are added in the same order as the fragments, so title 0 labels the type 0
        // fragment and title 1 the type 1 fragment; the loop count of 2 must match the number of
        // titles.
        stringList.add("未关注");
        stringList.add("已关注");
        for (int i = 0; i < 2; i++) {
            ConcerFragment concerFragment = new ConcerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            concerFragment.setArguments(bundle);
            fragmentList.add(concerFragment);
        }

        initIndicatorAndPager(stringList);


        // A search starts only for the search action with non-blank trimmed text. Returning false
        // lets the default editor handling run as well.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String msg = editSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    Intent intent = new Intent(ConcerMoreActivity.this, SearchMediaActivity.class);
                    intent.putExtra("key_word", msg);
                    startActivity(intent);
                }
            }
            return false;
        });
    }

    private void initIndicatorAndPager(List<String> stringList) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new PagerNavigator(stringList, viewPager));
        // When the pager already holds a ViewPagerAdapter, its data is replaced in place;
        // otherwise a new adapter is built. The offscreen limit of 8 exceeds the two pages, so
        // both stay alive once created.
        if (viewPager.getAdapter() instanceof ViewPagerAdapter) {
            ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
            adapter.resetData(fragmentList);
            viewPager.setCurrentItem(0);
        } else {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), this, fragmentList);
            viewPager.setOffscreenPageLimit(8);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }

        // The navigator must be set before binding so the indicator has tabs to follow page
        // changes.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
