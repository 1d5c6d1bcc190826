/*
 * Shows the current user's tags of one type and lets the user tick them, returning the ticked
 * ones. onCreate reads the type and the previously chosen tags from the intent. loadData then
 * looks up the user's matrix id, fetches the tags for it, copies the earlier isChecked flags onto
 * matching ids and hands the list to the adapter. The confirm button sends the checked tags back
 * under "datas" with result code 11002.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.binder.adapter.MatrixTagAdapter;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MatrixTagActivity extends TMActivity {
	private MatrixTagAdapter tagAdapter;
	private RecyclerView recyclerView;
	private Disposables disposables = new Disposables();
	/**
	 * Tags the caller passed in as "datas". Only their isChecked flags are used, copied onto
	 * fetched tags with the same id.
	 */
	private ArrayList<GroupResp> groupResps;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matriax_activity_matrix_tag);
		if (this instanceof TitleChange) {
			((TitleChange) this).hideTitle();
		}
		//初始化title bar
		View titleBar = findViewById(R.id.title_container);
		UITools.initTitleBar(this, titleBar);
		ImageView iv_back = findViewById(R.id.iv_back);
		TextView tv_title = findViewById(R.id.title);
		TextView tv_sure = findViewById(R.id.tv_sure);
		recyclerView = findViewById(R.id.recyclerView);
		UITools.setImageColor(iv_back);
		UITools.setTitleColor(tv_title);
		UITools.setTitleColor(tv_sure);
		// Tag type forwarded to getTagResp; it defaults to 0 when the extra is absent.
		type = getIntent().getIntExtra("type", 0);
		iv_back.setOnClickListener((view) -> {
			finish();
		});
		tv_sure.setOnClickListener((view) -> {
			if (tagAdapter != null) {
				List<GroupResp> groupRespList = tagAdapter.getGroupRespList();
				ArrayList<GroupResp> respList = new ArrayList<>();
				// Collects only the checked entries, in adapter order. If none are ticked, an
				// empty list is still returned.
				for (int i = 0; i < groupRespList.size(); i++) {
					if (groupRespList.get(i).isChecked) {
						respList.add(groupRespList.get(i));
					}
				}
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("datas", respList);
				// Callers must match on 11002 rather than RESULT_OK.
				setResult(11002, intent);
				finish();
			}
		});
		groupResps = getIntent().getParcelableArrayListExtra("datas");
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		tagAdapter = new MatrixTagAdapter();
		recyclerView.setAdapter(tagAdapter);
		loadData();
	}

	private void loadData() {

		Disposable d = Api.getInstance().service.getMatrixId(ServerConfig.getUserId(this))
				.subscribeOn(Schedulers.io())
				.flatMap((matrixIdResp -> {
					// With no matrix id the chain completes empty. The subscriber never runs, so
					// the list stays blank and no error toast appears.
					if (matrixIdResp.data != null) {
						return Api.getInstance().service.getTagResp(matrixIdResp.data.matrixId, type);
					} else {
						return Observable.empty();
					}
				}))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((listTResult -> {
					if (listTResult != null && listTResult.data != null && !listTResult.data.isEmpty()) {
						//标签选中 处理

						for (int i = 0; i < listTResult.data.size(); i++) {
							// A nested scan over both lists gives each fetched tag the isChecked
							// of any passed-in tag with the same id. For example, fetched ids 1, 2
							// and 3 with a checked passed-in tag 2 leave only tag 2 ticked.
							for (int j = 0; j < groupResps.size(); j++) {
								if (listTResult.data.get(i).id == groupResps.get(j).id) {
									listTResult.data.get(i).isChecked = groupResps.get(j).isChecked;
								}
							}
						}



						tagAdapter.addList(listTResult.data);
					}


				}), (throwable -> {
					// A failure in either request lands here and only logs the error and shows a
					// toast.
					throwable.printStackTrace();
					UITools.toastShowLong(MatrixTagActivity.this, "标签加载失败");
				}));

		disposables.add(d);
	}

	@Override
	protected void onDestroy() {
		disposables.clear();
		super.onDestroy();
	}
}
