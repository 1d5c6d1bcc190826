/*
 * Shows one asset button that, once tapped, gives way to five category rows, and each row opens a
 * form screen. The person row opens MediaAssetPushActivity, while the agency, company, government
 * and other rows open MediaAssetMechanismActivity with an asset_type extra of 2, 3, 4 or 5. Every
 * form is started with request code 10101. A result code of 100 coming back closes this screen as
 * well.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

public class MediaAttestActivity extends TMActivity {

	private LinearLayout linearAsset, linearPerson, linearAgency, linearCompany
	, linearGovernment, linearOther;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matrix_activity_media_attest);
		// hideTitle is called only when this instance implements TitleChange, and the cast is what
		// exposes that method; otherwise the step is skipped.
		if (this instanceof TitleChange) {
			TitleChange titleChange = (TitleChange) this;
			titleChange.hideTitle();
		}
		UITools.initTitleBar(this, findViewById(R.id.frame_head_media));
		ImageView imageBck = findViewById(R.id.image_media_back);
		TextView tvTitle = findViewById(R.id.image_media_title);
		linearAsset = findViewById(R.id.linear_asset);
		linearPerson = findViewById(R.id.linear_person);
		linearAgency = findViewById(R.id.linear_agency);
		linearCompany = findViewById(R.id.linear_company);
		linearGovernment = findViewById(R.id.linear_government);
		linearOther = findViewById(R.id.linear_other);
		UITools.setImageColor(imageBck);
		UITools.setTitleColor(tvTitle);
		imageBck.setOnClickListener(this::onBackClick);
		// The title view is passed into the handler because the asset click rewrites the title
		// when it reveals the category rows.
		findViewById(R.id.btn_asset).setOnClickListener(view -> onAssetClick(tvTitle, view));
		linearPerson.setOnClickListener(this::onPersonClick);
		linearAgency.setOnClickListener(this::onAgencyClick);
		linearCompany.setOnClickListener(this::onCompanyClick);
		linearGovernment.setOnClickListener(this::onGovernmentClick);
		linearOther.setOnClickListener(this::onOtherClick);
	}

	final void onBackClick(View view) {
		finish();
	}

	/**
	 * Hides the asset row and shows all five category rows with a new fixed title; nothing in this
	 * class hides them again, so the switch lasts for the life of the screen.
	 */
	final void onAssetClick(TextView tvTitle, View view) {
		tvTitle.setText("申请认证");
		linearAsset.setVisibility(View.GONE);
		linearPerson.setVisibility(View.VISIBLE);
		linearAgency.setVisibility(View.VISIBLE);
		linearCompany.setVisibility(View.VISIBLE);
		linearGovernment.setVisibility(View.VISIBLE);
		linearOther.setVisibility(View.VISIBLE);
	}

	final void onPersonClick(View view) {
		Intent intent = new Intent(this, MediaAssetPushActivity.class);
		startActivityForResult(intent, 10101);
	}

	/**
	 * The agency, company, government and other handlers differ only in the asset_type value sent
	 * to the same screen: 2, 3, 4 and 5 in that order.
	 */
	final void onAgencyClick(View view) {
		Intent intent = new Intent(this, MediaAssetMechanismActivity.class);
		intent.putExtra("asset_type", 2);
		startActivityForResult(intent, 10101);
	}

	final void onCompanyClick(View view) {
		Intent intent = new Intent(this, MediaAssetMechanismActivity.class);
		intent.putExtra("asset_type", 3);
		startActivityForResult(intent, 10101);
	}

	final void onGovernmentClick(View view) {
		Intent intent = new Intent(this, MediaAssetMechanismActivity.class);
		intent.putExtra("asset_type", 4);
		startActivityForResult(intent, 10101);
	}

	final void onOtherClick(View view) {
		Intent intent = new Intent(this, MediaAssetMechanismActivity.class);
		intent.putExtra("asset_type", 5);
		startActivityForResult(intent, 10101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so a result code of 100 from any screen started here
		// finishes this one too.
		if (resultCode == 100) {
			finish();
		}
	}
}
