package com.pelnelix.ventures.navigation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;

/**
 * The "我的" page: the logged-in user or a login entry, and the host's menu.
 */
public class MineFragment extends TMFragment implements TMLoginManager.OnLoginListener {

    private TextView name;
    private TextView mobile;
    private Button login;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tm_fragment_mine, container, false);
        name = view.findViewById(R.id.tm_mine_name);
        mobile = view.findViewById(R.id.tm_mine_mobile);
        login = view.findViewById(R.id.tm_mine_login);
        login.setOnClickListener(this);
        LinearLayout entries = view.findViewById(R.id.tm_mine_entries);
        int[] labels = {R.string.tm_entry_scan, R.string.tm_entry_article, R.string.tm_entry_atlas,
                R.string.tm_entry_video, R.string.tm_entry_live, R.string.tm_entry_short, R.string.tm_entry_asset,
                R.string.tm_entry_manuscript, R.string.tm_entry_attent, R.string.tm_entry_matrix};
        for (int label : labels) {
            TextView entry = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, entries, false);
            entry.setText(label);
            entry.setTag(label);
            // Each entry opens its screen once that screen is in the build.
            entry.setEnabled(false);
            entry.setTextColor(0xFFAAAAAA);
            entries.addView(entry);
        }
        TMLoginManager.registerLoginChangeListener(this);
        showUser();
        return view;
    }

    @Override
    public void onDestroyView() {
        TMLoginManager.unregisterLoginChangeListener(this);
        super.onDestroyView();
    }

    private void showUser() {
        TMUser user = TMSharedPUtil.getTMUser(getContext());
        boolean loggedIn = user.getMember_id() != 0;
        name.setText(loggedIn ? user.getMember_nickname() : getString(R.string.tm_not_logged_in));
        mobile.setText(loggedIn ? user.getMobile() : "");
        login.setText(loggedIn ? R.string.tm_logout : R.string.tm_login);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tm_mine_login) {
            if (TMSharedPUtil.getTMUser(getContext()).getMember_id() != 0) {
                TMSharedPUtil.clearTMUser(getContext());
            } else {
                ((BottomNavigationActivity) getActivity()).showLogin();
            }
        }
    }

    @Override
    public void onLogin() {
        showUser();
    }

    @Override
    public void onLogout() {
        showUser();
    }
}
