/*
 * Shows an area map with a horizontal list below it. A tap on the map yields an area code, which
 * loadData sends to the area-matrix endpoint, and the reply fills the area name, the description
 * and the list adapter. The first load uses a fixed code as soon as the view exists. Each request
 * is tracked in disposables, which onDestroyView clears so late replies do not touch released
 * views.
 */
package com.ixnevex.matrixnum.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.CityMatrixResp;
import com.ixnevex.matrixnum.binder.adapter.MatrixMapAdapter;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.MatrixnumUtis;
import com.ixnevex.matrixnum.view.AreaMapView;
import com.pelnelix.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AreaMapFragment extends TMFragment {

    private AreaMapView mapView;
    private TextView tvArea;
    private TextView tvContent;
    private RecyclerView mRecycler;

    private MatrixMapAdapter mapAdapter;

    /**
     * Latest reply that carried data; replaced on each successful load.
     */
    private CityMatrixResp cityMatrixResp;

    private Disposables disposables = new Disposables();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_layout_area_map,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MatrixnumUtis.initModule(getContext());

        mapView = view.findViewById(R.id.areaMap);
        tvArea = view.findViewById(R.id.tv_area);
        tvContent = view.findViewById(R.id.tv_content);
        mRecycler = view.findViewById(R.id.recycler_map);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        // Horizontal so the list items scroll sideways beneath the map.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecycler.setLayoutManager(linearLayoutManager);
        mapAdapter = new MatrixMapAdapter();
        mRecycler.setAdapter(mapAdapter);

        // Each tap starts a new request without cancelling earlier ones, and each reply is applied
        // when it arrives.
        mapView.setOnViewClickListener(value -> {
            loadData(value);
        });

        loadData(150100);
    }

    private void loadData(int areaCode) {
        Disposable disposable = Api.getInstance().service.getAreaMatrix(areaCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(value -> {
                    // A null reply or one without data is ignored and leaves the current display
                    // as it is; errors are only printed.
                    if(null != value && null != value.data) {
                        cityMatrixResp = value;
                        tvArea.setText(cityMatrixResp.data.areaBean.name);
                        tvContent.setText(cityMatrixResp.data.areaBean.desc);
                        mapAdapter.addList(cityMatrixResp.data.matrixList);
                    }
        },Throwable::printStackTrace);
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
