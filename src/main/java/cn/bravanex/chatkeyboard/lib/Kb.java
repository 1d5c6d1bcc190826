package cn.bravanex.chatkeyboard.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bravanex.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.bravanex.chatkeyboard.lib.data.PageSet;
import cn.bravanex.emoticons.emoticons.Emoticon;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoticon keyboard shown in a container of the screen: a grid of the chosen page set's
 * emoticons over a row of set tabs and a delete key. It takes turns with the soft keyboard:
 * hidden ({@link #KB_HIDDEN}) until shown, then either the emoticons ({@link #KB_EMOTICON}) or
 * the soft keyboard ({@link #KB_SOFT_KEYBOARD}) are up.
 */
public class Kb {

    public static final int KB_HIDDEN = 100;
    public static final int KB_EMOTICON = 101;
    public static final int KB_SOFT_KEYBOARD = 102;
    /** The operation name of the delete key. */
    public static final String DELETE_OPERATION = "DELETE_OPERATION";

    private final Activity activity;
    private final List<PageSet> pageSets;
    private final OnEmoticonClickListener listener;
    private final LinearLayout panel;
    private final GridView grid;
    private final List<ImageView> tabs = new ArrayList<>();
    private int page;
    private int state = KB_HIDDEN;

    private Kb(Builder builder) {
        activity = builder.activity;
        pageSets = builder.pageSets;
        listener = builder.listener;

        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFF5F5F5);
        panel.setVisibility(View.GONE);

        grid = new GridView(activity);
        grid.setPadding(dp(8), dp(8), dp(8), dp(8));
        grid.setVerticalSpacing(dp(8));
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onEmoticonClick(pageSets.get(page).getEmoticons().get(position), position, page);
            }
        });
        panel.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180)));

        View divider = new View(activity);
        divider.setBackgroundColor(0xFFDDDDDD);
        panel.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout tabRow = new LinearLayout(activity);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        tabRow.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < pageSets.size(); i++) {
            final int index = i;
            ImageView tab = tabKey(pageSets.get(i).getIcon());
            tab.setOnClickListener(v -> showPage(index));
            tabs.add(tab);
            tabRow.addView(tab, new LinearLayout.LayoutParams(dp(56), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        tabRow.addView(new View(activity), new LinearLayout.LayoutParams(0, 0, 1f));
        ImageView delete = tabKey(android.R.drawable.ic_input_delete);
        delete.setColorFilter(0xFF757575);
        delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOperation(DELETE_OPERATION);
            }
        });
        tabRow.addView(delete, new LinearLayout.LayoutParams(dp(56), ViewGroup.LayoutParams.MATCH_PARENT));
        panel.addView(tabRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        if (!pageSets.isEmpty()) {
            showPage(0);
        }
        builder.container.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** {@link #KB_HIDDEN}, {@link #KB_EMOTICON} or {@link #KB_SOFT_KEYBOARD}. */
    public int getKbState() {
        return state;
    }

    /** Puts the soft keyboard away and shows the emoticons. */
    public void showKb() {
        hideSoftInput();
        panel.setVisibility(View.VISIBLE);
        state = KB_EMOTICON;
    }

    /** The emoticons give way to the soft keyboard, typing into editText. */
    public void openSoftKeyboard(EditText editText) {
        panel.setVisibility(View.GONE);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        state = KB_SOFT_KEYBOARD;
    }

    /** Puts the soft keyboard away; the emoticons take its place again. */
    public void closeSoftKeyboard() {
        showKb();
    }

    private void hideSoftInput() {
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Shows page set index in the grid and marks its tab. */
    private void showPage(int index) {
        page = index;
        final PageSet set = pageSets.get(index);
        grid.setNumColumns(set.getColumn());
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return set.getEmoticons().size();
            }

            @Override
            public Emoticon getItem(int position) {
                return set.getEmoticons().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(36)));
                cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
                cell.setImageResource(getItem(position).getIcon());
                return cell;
            }
        });
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setBackgroundColor(i == index ? 0xFFE0E0E0 : Color.TRANSPARENT);
        }
    }

    private ImageView tabKey(int icon) {
        ImageView key = new ImageView(activity);
        key.setPadding(dp(10), dp(8), dp(10), dp(8));
        key.setScaleType(ImageView.ScaleType.FIT_CENTER);
        key.setImageResource(icon);
        return key;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final Activity activity;
        private final List<PageSet> pageSets = new ArrayList<>();
        private OnEmoticonClickListener listener;
        private ViewGroup container;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Adds a tab; the first set added is shown first. */
        public Builder addPageSet(PageSet pageSet) {
            pageSets.add(pageSet);
            return this;
        }

        public Builder setOnEmoticonClickListener(OnEmoticonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** The view group the keyboard is added to. */
        public Builder with(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Kb build() {
            return new Kb(this);
        }
    }
}
