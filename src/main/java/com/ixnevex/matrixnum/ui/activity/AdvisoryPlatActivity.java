/*
 * Lets the user pick a plate from a server-loaded, two-level list and hands the choice back to the
 * caller as an activity result. onCreate builds the title bar and list, starts loadData, and
 * registers the click handler. loadData appends the fetched plates to platList, and the handler
 * reads that list by position. A plate without children is returned directly, while a plate with
 * children opens or closes, and choosing one of its children returns that child instead. Both
 * return paths set plate_id and plate_name with RESULT_OK.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AdvisoryPlat;
import com.ixnevex.matrixnum.binder.adapter.AdvisPlatAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AdvisoryPlatActivity extends TMActivity {
    private RecyclerView mRecycler;
    private Disposables disposables = new Disposables();
    /**
     * Filled only by loadData and indexed by adapter position in the click handler.
     */
    private List<AdvisoryPlat> platList = new ArrayList<>();
    private AdvisPlatAdapter platAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisory_plat);
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.title_container));

        TextView tvTitle = findViewById(R.id.text_title_plat);
        ImageView ivBack = findViewById(R.id.iv_back);

        UITools.setImageColor(ivBack);
        UITools.setTitleColor(tvTitle);

        ivBack.setOnClickListener(v -> finish());

        mRecycler = findViewById(R.id.recycler_plat);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(manager);
        platAdapter = new AdvisPlatAdapter(platList);
        mRecycler.setAdapter(platAdapter);


        loadData();

        platAdapter.setOnItemClickLstener(new AdvisPlatAdapter.OnItemClickLstener() {
            @Override
            public void itemListener(int position) {
                // A null or empty childs list marks a leaf plate, which is the final choice.
                if (platList.get(position).childs == null || platList.get(position).childs.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("plate_id", platList.get(position).plateId);
                    intent.putExtra("plate_name", platList.get(position).plateName);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // Only one plate is open at a time: the tapped plate flips its isOpen and
                    // every other plate is closed. Example: with plate 1 open, tapping plate 3
                    // opens 3 and closes 1, and tapping 3 again closes it.
                    for (int i = 0; i < platList.size(); i++) {
                        if (i == position) {
                            platList.get(i).isOpen = !platList.get(i).isOpen;
                        } else {
                            platList.get(i).isOpen = false;
                        }
                    }
                    // The whole list is redrawn because the open state of any row may have
                    // changed.
                    platAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void childListener(int plateId, String plateName) {
                Intent intent = new Intent();
                intent.putExtra("plate_id", plateId);
                intent.putExtra("plate_name", plateName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadData() {
        // The request runs on the io scheduler, and its result is delivered on the main thread,
        // where platList and the adapter may be touched.
        Disposable d = Api.getInstance().service.getPlats().
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResutlList -> {
                    // Null or empty data leaves the list unchanged. Errors are only printed, so a
                    // failed first load leaves the list empty with no retry.
                    if (baseResutlList.datas != null && !baseResutlList.datas.isEmpty()) {
                        platList.addAll(baseResutlList.datas);
                        platAdapter.notifyDataSetChanged();
                    }
                }, Throwable::printStackTrace);
        disposables.add(d);
    }

    @Override
    protected void onDestroy() {
        // Clears the subscriptions collected by loadData before the base teardown runs.
        disposables.clear();
        super.onDestroy();
    }
}
