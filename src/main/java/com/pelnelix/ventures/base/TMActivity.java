package com.pelnelix.ventures.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

/**
 * Base activity of the host and its modules. Every module screen draws its own title bar, so the
 * action bar is hidden on create; a screen that wants it overrides hideTitle().
 */
public class TMActivity extends AppCompatActivity implements View.OnClickListener, TitleChange {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitle();
        initTheme();
    }

    /**
     * Colours the status bar and the action bar with the stored theme colour
     * (tm_sp/tm_theme_color). An unset or unparsable colour leaves the theme's colours.
     */
    protected void initTheme() {
        String color = TMSharedPUtil.getTMThemeColor(this);
        if (TextUtils.isEmpty(color)) {
            return;
        }
        int themeColor;
        try {
            themeColor = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(themeColor);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(themeColor));
        }
    }

    /**
     * Hides the action bar.
     */
    @Override
    public void hideTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * No default action; subclasses handle their views and call super.
     */
    @Override
    public void onClick(View v) {
    }
}
