/*
 * Shows the stored user's name and phone, or a not-logged-in state, with a login or logout button,
 * and below them a menu of entries that open the media modules' screens. The user is read from
 * TMSharedPUtil, where member id 0 means logged out, and the view refreshes through
 * TMLoginManager's login and logout callbacks, registered with the view and removed with it.
 * Entries that need the user's media account id fetch it from the server first; those requests are
 * held in disposables and dropped when the view is destroyed.
 */
package com.pelnelix.ventures.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.widget.Toast;

import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.network.NetDataUtil;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.StartClassUtils;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.qrcode.QRActivity;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The "我的" page: the logged-in user or a login entry, and the host's menu.
 */
public class MineFragment extends TMFragment implements TMLoginManager.OnLoginListener {

    private TextView name;
    private TextView mobile;
    private Button login;
    /**
     * Holds the media account id requests so onDestroyView can dispose them before an answer
     * reaches a fragment without views.
     */
    private final Disposables disposables = new Disposables();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tm_fragment_mine, container, false);
        name = view.findViewById(R.id.tm_mine_name);
        mobile = view.findViewById(R.id.tm_mine_mobile);
        login = view.findViewById(R.id.tm_mine_login);
        login.setOnClickListener(this);
        // Each menu entry is a plain text row whose click runs the given action, so adding an item
        // takes one addEntry call.
        LinearLayout entries = view.findViewById(R.id.tm_mine_entries);
        addEntry(entries, inflater, R.string.tm_entry_scan, () -> startActivity(new Intent(getActivity(), QRActivity.class)));
        addEntry(entries, inflater, R.string.tm_entry_article,
                () -> StartClassUtils.startMediaActivity(getActivity(), PostMediaActivity.ARTICLE_TYPE));
        addEntry(entries, inflater, R.string.tm_entry_atlas,
                () -> StartClassUtils.startAtlas(getActivity(), PostMediaActivity.ATLAS_TYPE));
        addEntry(entries, inflater, R.string.tm_entry_video,
                () -> StartClassUtils.startMediaActivity(getActivity(), PostMediaActivity.VIDEO_TYPE));
        addEntry(entries, inflater, R.string.tm_entry_live, () -> withMatrixId(
                matrixId -> StartClassUtils.startLiveActivity(getActivity(), PostMediaActivity.LIVE_TYPE, matrixId)));
        addEntry(entries, inflater, R.string.tm_entry_short, () -> StartClassUtils.startShortActivity(getActivity()));
        addEntry(entries, inflater, R.string.tm_entry_asset, () -> StartClassUtils.startAssetActivity(getActivity()));
        addEntry(entries, inflater, R.string.tm_entry_manuscript, () -> StartClassUtils.startManuscript(getActivity()));
        addEntry(entries, inflater, R.string.tm_entry_attent, () -> StartClassUtils.startAttentManager(getActivity(), 0));
        addEntry(entries, inflater, R.string.tm_entry_matrix,
                () -> withMatrixId(matrixId -> StartClassUtils.startPersonMatrix(getActivity(), matrixId)));
        // Registered here and unregistered in onDestroyView, so onLogin and onLogout only redraw
        // views that exist.
        TMLoginManager.registerLoginChangeListener(this);
        showUser();
        return view;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        TMLoginManager.unregisterLoginChangeListener(this);
        super.onDestroyView();
    }

    private void addEntry(LinearLayout entries, LayoutInflater inflater, int label, Runnable action) {
        // The platform's one-line list item layout has a TextView as its root, which makes the
        // cast hold.
        TextView entry = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, entries, false);
        entry.setText(label);
        entry.setOnClickListener(v -> action.run());
        entries.addView(entry);
    }

    /**
     * Runs the action with the logged-in user's media account id; asks for a login first.
     */
    private void withMatrixId(Consumer<Integer> action) {
        // Member id 0 means no logged-in user: the host's login panel opens and no request is
        // made; the cast requires this fragment to sit in BottomNavigationActivity.
        int memberId = TMSharedPUtil.getTMUser(getContext()).getMember_id();
        if (memberId == 0) {
            ((BottomNavigationActivity) getActivity()).showLogin();
            return;
        }
        // The request runs on an io thread and answers on the main thread; success passes
        // resp.data.matrixId to the action, failure shows the error text in a short toast.
        disposables.add(Api.getInstance().service.getMatrixId(memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> action.accept(resp.data.matrixId),
                        e -> Toast.makeText(getContext(), NetDataUtil.getMessage(e), Toast.LENGTH_SHORT).show()));
    }

    private void showUser() {
        TMUser user = TMSharedPUtil.getTMUser(getContext());
        // Logged out leaves the name as the not-logged-in text, the phone blank and the button
        // offering login.
        boolean loggedIn = user.getMember_id() != 0;
        name.setText(loggedIn ? user.getMember_nickname() : getString(R.string.tm_not_logged_in));
        mobile.setText(loggedIn ? user.getMobile() : "");
        login.setText(loggedIn ? R.string.tm_logout : R.string.tm_login);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tm_mine_login) {
            // A logged-in user is cleared from storage, which logs out; with no user the host
            // activity is asked for its login panel.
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
