/*
 * Runs the sign-up form for an organisation media account and submits it. The user picks a
 * category, a licence image and a logo, and asks for an SMS code, which starts a 60-second
 * countdown on the button. Pressing submit sends the code to the server for checking. Only an
 * accepted code leads to form validation, then to the upload of both images, and only after both
 * uploads have finished is the registration sent with the returned URLs. The fields direction,
 * cardFilePath, logoFilePath, clsId, fileMap and isAllUpload hold the state that links the
 * pickers, the result callbacks and the upload listener.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.idcard.CardResp;
import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.BaseResult;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.network.Api3;
import com.ixnevex.matrixnum.ui.dialog.AlbumDialog;
import com.ixnevex.matrixnum.utils.BitMapUtils;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.api.encrypt.EncryptInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.utils.UploadUtils;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * <p>
 * 媒体号申请（机构）
 * </p>
 *
 */

public class MediaAssetMechanismActivity extends TMActivity implements View.OnClickListener {

    /**
     * Header image, chosen in onCreate from asset_type.
     */
    private ImageView ivAsset;
    private TextView tvType;
    private EditText etCard;
    private EditText etPhone;
    private EditText etPass;
    private EditText etDipict;
    private EditText etCaption;
    private Button btnAsset;
    private EditText mediaName;
    private CircleImageView imageLogo;
    private LinearLayout linearLogo;
    /**
     * Maps each upload field name ("logo", "card_front") to the local image path. addIdentity
     * rewrites both entries on each attempt, so the map holds only these two keys.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Starts as field name to object key and is then overwritten with the uploaded URL. PostMsg
     * reads the URLs back by the same two names.
     */
    private Map<String, String> fileMap = new HashMap<>();
    private GetUploaderConfig uploaderConfig;
    private MDProgressDialog mdProgressDialog;
    private UploadUtils uploadUtils;
    /**
     * Image slot that the picker and camera results fill: 1 is the licence image (cardFile,
     * cardFilePath, imageBusiness) and any other value is the logo. It must be set before
     * getPermission, because setFile and onActivityResult both read it.
     */
    private int direction;
    /**
     * Counts finished uploads for the current attempt. At 2, both URLs are in fileMap and PostMsg
     * can run.
     */
    int isAllUpload = 0;
    /**
     * Applicant type from the launching intent. 3 switches the labels to company wording, and 2, 4
     * and every other value only change the header image. The value is also sent to the server.
     */
    private int asset_type;
    /**
     * Category id from HotClassActivity. 0 means none has been chosen yet and blocks submission.
     */
    private int clsId;
    private Disposables disposables = new Disposables();
    private EditText mEtSurePwd;
    private EditText mEtCode;
    private TextView mTvGetCode;
    private CountDownTimer timer;
    private EditText mEtEmail;
    private ImageView imageBusiness;
    /**
     * Path of the gallery copy of the licence image. This copy, not cardFile, is what gets
     * uploaded.
     */
    private String cardFilePath;
    private String logoFilePath;
    /**
     * Files the camera result is read from. setFile creates a new one on each pick, and
     * addIdentity deletes them before uploading.
     */
    private File logoFile;
    private File cardFile;
    /**
     * Gives second-resolution file names in setFile. Example: a pick at 10:05:07 gets a name
     * ending "_10_05_07.jpg".
     */
    private SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
    /**
     * True while the SMS countdown runs, so taps on the get-code text are ignored.
     */
    private boolean isCountDown = false;
    private EditText mEtOperator;
    private TextView mechanismType;
    private EditText editMechanismName;
    private TextView mechanismNumber;
    private EditText editMechanismNumber;
    private TextView mechanismPapers;
    private TextView mTvTishi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before findId, since findId looks up every view in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_asset_mechanism);
        if (this instanceof TitleChange) { ((TitleChange) this).hideTitle(); }
        UITools.initTitleBar(this, findViewById(R.id.frame_head_media_type));
        findId();
        asset_type = getIntent().getIntExtra("asset_type", 0);
        // Type 3 uses company wording and tip text. All other types share the organisation wording
        // and differ only in the header image.
        if (asset_type == 3) {
            mechanismType.setText("企业名称");
            editMechanismName.setHint("输入企业名称");
            mechanismNumber.setText("营业执照注册号/统一社会信用代码");
            editMechanismNumber.setHint("输入注册/代码");
            mechanismPapers.setText("企业营业执照扫描件");

            mTvTishi.setText(getResources().getString(R.string.matrix_aseet_tishi5));
            ivAsset.setImageResource(R.mipmap.matrix_company_head_bg);
        } else {
            mechanismType.setText("组织名称");
            editMechanismName.setHint("输入组织名称");
            mechanismNumber.setText("组织机构代码");
            editMechanismNumber.setHint("输入组织机构代码");
            mechanismPapers.setText("组织机构代码证扫描件");

            mTvTishi.setText(getResources().getString(R.string.matrix_aseet_tishi6));
            if (asset_type == 2) {
                ivAsset.setImageResource(R.mipmap.matrix_media_head_bg);

            } else if (asset_type == 4) {
                ivAsset.setImageResource(R.mipmap.matrix_goverment_head_bg);
            } else {
                ivAsset.setImageResource(R.mipmap.matrix_other_head_bg);
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Disposing the pending Rx calls stops their callbacks from touching views after the
        // activity is gone. The running countdown is stopped for the same reason.
        disposables.clear();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void findId() {
        ImageView imageBck = findViewById(R.id.image_media_back);
        TextView tvTitle = findViewById(R.id.image_media_title);
        UITools.setImageColor(imageBck);
        UITools.setTitleColor(tvTitle);
        ivAsset = findViewById(R.id.image_asset_type);
        tvType = findViewById(R.id.tv_type);
        etCard = findViewById(R.id.edit_card);
        etPhone = findViewById(R.id.edit_phone);
        etPass = findViewById(R.id.edit_pass);
        etDipict = findViewById(R.id.edit_dipict);
        etCaption = findViewById(R.id.edit_caption);
        btnAsset = findViewById(R.id.btn_name_asset);
        mediaName = findViewById(R.id.media_name);
        linearLogo = findViewById(R.id.linear_logo);
        imageLogo = findViewById(R.id.image_logo);
        mEtCode = findViewById(R.id.edit_code);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mEtSurePwd = findViewById(R.id.edit_sure_pass);
        imageBusiness = findViewById(R.id.image_business);
        mechanismType = (TextView) findViewById(R.id.mechanism_type);
        editMechanismName = (EditText) findViewById(R.id.edit_mechanism_name);
        mechanismNumber = (TextView) findViewById(R.id.mechanism_number);
        editMechanismNumber = (EditText) findViewById(R.id.edit_mechanism_number);
        mechanismPapers = (TextView) findViewById(R.id.mechanism_papers);
        mTvTishi = (TextView) findViewById(R.id.tv_tishi);
        mEtOperator = (EditText) findViewById(R.id.mechanism_operator);
        // etCard is bound here a second time, to the organisation ID-card field. That field is the
        // one addIdentity reads and the 10018 result fills.
        etCard = findViewById(R.id.mechanism_idcard);
        mEtEmail = findViewById(R.id.mechanism_email);
        // Keeps spaces out of the password field, so the trimmed value checked later matches what
        // the user sees.
        UITools.setEditTextInhibitInputSpace(etPass);
        mTvGetCode.setTextColor(ServerConfig.getThemeColor(this));
        // The uploader config is created once here. addIdentity asks it for an uploader on each
        // submission.
        uploaderConfig = new GetUploaderConfig(this);
        mdProgressDialog = new MDProgressDialog(this);
        imageBck.setOnClickListener(this);
        tvType.setOnClickListener(this);
        btnAsset.setOnClickListener(this);
        linearLogo.setOnClickListener(this);
        imageBusiness.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, if UITools decides the touch should hide the keyboard for the code
        // field, the keyboard is closed and the field loses focus before the event is dispatched
        // normally. Other actions go straight to the window and then to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            /*隐藏软键盘*/
            View v = getCurrentFocus();
            if (UITools.isShouldHideInput(mEtCode, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    assert v != null;
                    UITools.closeKeyboard(mEtCode);
                    if (mEtCode != null) {
                        mEtCode.clearFocus();//输入框清除焦点
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        AutoTrackerAgent.onViewClick(view);
        super.onClick(view);
        int id = view.getId();
        // Each branch is chosen by view id. The two image slots set direction first so that
        // getPermission and the later results know which image to fill.
        if (id == R.id.image_media_back) {
            finish();

        } else if (id == R.id.tv_type) {
            Intent intent = new Intent(this, HotClassActivity.class);
            intent.putExtra("type", "media_num");
            // The chosen category comes back under request code 10016 and sets clsId and the
            // label.
            startActivityForResult(intent, 10016);

        } else if (id == R.id.image_business) {
            direction = 1;
            getPermission();

        } else if (id == R.id.linear_logo) {
            direction = 2;
            getPermission();

        } else if (id == R.id.btn_name_asset) {
            checkCode();

        } else if (id == R.id.tv_get_code) {
            if (isCountDown) {
                return;
            }
            String mobile = etPhone.getText().toString().trim();
            // Only the length is checked. For example, a 10-character number is rejected here, and
            // any 11 characters are accepted.
            if (mobile.length() != 11) {
                UITools.toastShowLong(this, "手机号码格式不正确");
            } else {
                // The countdown starts before the request is sent and is stopped again if the
                // request fails.
                countDownTime();
                // TMEncryptBean.encrypt is a static field, so setting it affects every other user
                // of that class in the process. The request is built with a fresh OkHttp client
                // that adds EncryptInterceptor.
                TMEncryptBean.encrypt = true;
                OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
                mBuilder.addInterceptor(Utils.checkNotNull(new EncryptInterceptor(), "interceptor == null"));
                OkHttpClient client = mBuilder.build();
                String VERSION_URL = ServerConfig.VERSION_URL;
                Request.Builder builder1 = new Request.Builder()
                        .url(VERSION_URL + "/member/member/sendMsg");
                TMEncryptBean tmEncryptBean = new TMEncryptBean();
                // Each header from TMEncryptBean is copied onto the request before the JSON body
                // is attached.
                Map<String, String> encryptHeader = tmEncryptBean.getEncryptHeader();
                Set<String> keys = encryptHeader.keySet();
                for (String key : keys) {
                    builder1.addHeader(key, encryptHeader.get(key));
                }
                final JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("mobile", mobile);
                // The phone number goes in a JSON body together with a fixed state value.
                jsonObject.addProperty("state", 5);
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
                builder1.post(requestBody);
                Request request = builder1.build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // Runs on the UI thread because the timer and the button text are views
                        // and state owned by that thread. isCountDown is reset so the user can
                        // request a code again at once.
                        runOnUiThread(() -> {
                            if (timer != null) {
                                timer.cancel();
                            }
                            mTvGetCode.setText("获取验证码");
                            isCountDown = false;
                            UITools.toastShowLong(MediaAssetMechanismActivity.this, "验证码发送失败");
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read as a string once and parsed with Gson. Any JSON syntax
                        // error leaves parsed null.
                        String body = response.body().string();
                        Gson gson = new Gson();
                        BaseResult parsed = null;
                        try {
                            parsed = gson.fromJson(body, BaseResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        final BaseResult baseResult = parsed;
                        // OkHttp calls onResponse on a background thread, so the toast is posted
                        // back to the UI thread. An empty or unreadable body shows nothing.
                        runOnUiThread(() -> {
                            if (baseResult != null) {
                                UITools.toastShowLong(MediaAssetMechanismActivity.this, baseResult.message);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 校验验证码
     */
    private void checkCode() {
        String mobile = etPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (mobile.length() != 11) {
            UITools.toastShowLong(this, "手机号码格式不正确");

        } else if (TextUtils.isEmpty(code)) {
            UITools.toastShowLong(this, "验证码不能为空");

        } else {
            // Checking the code runs on the io scheduler and the result is handled on the main
            // thread. The disposable is kept so onDestroy can cancel it.
            Disposable d = Api3.getService()
                    .checkCode(mobile, code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseResult -> {
                                UITools.toastShowLong(this, baseResult.message);
                                // The form fields are validated only after the server has accepted
                                // the code (200).
                                if (baseResult.code == 200) {
                                    addIdentity();
                                }
                            },
                            throwable -> {
                                throwable.printStackTrace();
                                // A network or parse error only shows a toast. The form is not
                                // validated and nothing is uploaded.
                                UITools.toastShowLong(this, "验证码验证失败");
                            });
            disposables.add(d);
        }
    }

    /**
     * 判断认证条件
     */
    private void addIdentity() {
        // Every field is read and trimmed first. The first failing check in the chain below shows
        // its own toast and stops the submission.
        String idCard = etCard.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String password = etPass.getText().toString().trim();
        String medianame = mediaName.getText().toString().trim();
        String identify_notes = etDipict.getText().toString().trim();
        String identify_intro = etCaption.getText().toString().trim();
        String surePwd = mEtSurePwd.getText().toString().trim();
        String name = mEtOperator.getText().toString().trim();
        String email = mEtEmail.getText().toString().trim();
        String machanisName = editMechanismName.getText().toString().trim();
        String machanisNum = editMechanismNumber.getText().toString().trim();
        if (phone.length() != 11) {
            UITools.toastShowLong(this, "手机号码格式不正确");
        } else if (password.length() < 8 || password.length() > 16) {
            UITools.toastShowLong(this, "密码长度位8-16个字");

        } else if (!UITools.isLetterDigitSpecil(password)) {
            UITools.toastShowLong(this, "密码格式不正确");

        } else if (medianame.length() < 2 || medianame.length() > 15) {
            UITools.toastShowLong(this, "媒体号名称长度位2-15个字");
        } else if (idCard.length() < 18) {
            UITools.toastShowLong(this, "身份证格式不正确");
        } else if (!surePwd.equals(password)) {
            UITools.toastShowLong(this, "两次密码输入不一致，请重新输出");
        } else if (!UITools.isEmail(email)) {
            UITools.toastShowLong(this, "邮箱格式不正确");
        } else if (clsId == 0) {

            UITools.toastShowLong(this, "选择分类不能为空");

        } else if (TextUtils.isEmpty(cardFilePath)) {

            UITools.toastShowLong(this, "请上传营业执照");

        } else if (TextUtils.isEmpty(logoFilePath)) {

            UITools.toastShowLong(this, "请上传媒体号logo");

        } else if (TextUtils.isEmpty(name)) {

            UITools.toastShowLong(this, "运营者姓名不能为空");

        } else if (TextUtils.isEmpty(machanisName)) {
            if (asset_type == 3) {
                UITools.toastShowLong(this, "企业名称不能为空");
            } else {
                UITools.toastShowLong(this, "组织名称不能为空");
            }
        } else if (TextUtils.isEmpty(machanisNum)) {
            if (asset_type == 3) {
                UITools.toastShowLong(this, "营业执照注册号/统一社会信用代码不能为空");
            } else {
                UITools.toastShowLong(this, "组织机构代码不能为空");
            }
        } else {
            // getUploader may return null. In that case no upload starts and the dialog is never
            // shown.
            uploadUtils = uploaderConfig.getUploader();
            if (uploadUtils == null) {
                UITools.toastShowLong(this, "上传失败");
            } else {
                // The camera target files are deleted because the gallery copies in cardFilePath
                // and logoFilePath are what get uploaded.
                if (logoFile != null && logoFile.exists()) {
                    logoFile.delete();

                }
                if (cardFile != null && cardFile.exists()) {
                    cardFile.delete();

                }

                // The dialog is dismissed in PostMsg's callbacks or when an upload fails.
                isAllUpload = 0;
                mdProgressDialog.show();
                map.put("logo", logoFilePath);
                map.put("card_front", cardFilePath);

                for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                    // getkey()方法获得key值，getValue()方法获得value值
                    String objKey = "" + System.currentTimeMillis() + ServerConfig.getUserId(this) + mapEntry.getKey();
                    fileMap.put(mapEntry.getKey(), objKey);
                    uploadUtils.uploadFiles(objKey, mapEntry.getValue(), new UploadListener() {
                        @Override
                        public void updateProgress(int progress) {
                        }

                        @Override
                        public void uploadComplete(String url) {
                            // Each completed URL is matched to a field by checking whether it
                            // contains that field's object key. The entry is then replaced with
                            // the URL and the counter goes up. After the second match, PostMsg
                            // receives the validated values captured by this method.
                            for (Map.Entry<String, String> set : fileMap.entrySet()) {
                                if (url.contains(set.getValue())) {
                                    set.setValue(url);
                                    isAllUpload++;
                                }
                            }
                            if (isAllUpload == 2) {
                                PostMsg(idCard, name, phone, password, medianame, identify_notes,
                                        identify_intro, machanisName, machanisNum, email);
                                // Resetting to 0 after the submit means a later completion cannot
                                // start PostMsg a second time for this attempt.
                                isAllUpload = 0;
                            }
                        }

                        @Override
                        public void uploadFail(String info) {
                            // A failure is logged and the progress dialog is closed. PostMsg does
                            // not run for this attempt.
                            Log.e("Create", info);
                            runOnUiThread(() -> {
                                mdProgressDialog.dismiss();
                                UITools.toastShowLong(MediaAssetMechanismActivity.this, "上传失败");
                            });
                        }
                    });
                }
            }


        }
    }

    private void PostMsg(String idCard, String name, String phone, String password, String medianame, String notes, String intro, String machanisName, String machanisNum, String email) {

        // The user id, asset_type, the form values, clsId and the two uploaded URLs from fileMap
        // are sent in one call. On success the result screen opens under request code 10011, and
        // its return makes this activity finish.
        Disposable d = Api.getInstance().service
                .addIdentity2(ServerConfig.getUserId(this),
                        asset_type,
                        medianame,
                        password,
                        fileMap.get("logo"),
                        clsId, phone,
                        name,idCard,
                        notes,intro,
                        machanisName,
                        machanisNum,
                        fileMap.get("card_front"),
                        email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    // The success and error branches both close the progress dialog opened in
                    // addIdentity.
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, baseResult.message);
                    startActivityForResult(new Intent(this, MediaAssetSuccActivity.class), 10011);
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, throwable.getMessage());
                    throwable.printStackTrace();
                });
        disposables.add(d);
    }

    private void getPermission() {
        // Camera, storage read and audio are all checked, but only camera and storage are
        // requested, under code 1024. When everything is already granted, or below API 23, the
        // album dialog opens with a new target file from setFile and result code 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int audioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            if (!(cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED && audioPermission == PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1024);
            } else {
                AlbumDialog albumDialog;
                albumDialog = new AlbumDialog(this, 1);
                albumDialog.createAlbumDialog(this, null, setFile(direction), 100).show();
            }

        } else {
            AlbumDialog albumDialog;
            albumDialog = new AlbumDialog(this, 1);
            albumDialog.createAlbumDialog(this, null, setFile(direction), 100).show();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            // Both requested permissions must be granted to open the dialog. A denial, or fewer
            // than two results, only shows a toast.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                AlbumDialog alertDialog;
                alertDialog = new AlbumDialog(this, 1);
                alertDialog.createAlbumDialog(this, null, setFile(direction), 100).show();
            } else {
                UITools.toastShowLong(this, "需要获取相关权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 brings back a chosen image list. Only the first entry is decoded, shown in the
        // slot chosen by direction, and saved to the gallery, and the saved path becomes the
        // upload source.
        if (requestCode == 100) {
            //相册选取
            if (data == null) {
                return;
            }
            ArrayList<String> imgs = data.getStringArrayListExtra("select_result");
            Bitmap bitmap = BitMapUtils.getimage(imgs.get(0));
            if (direction == 1) {
                imageBusiness.setImageBitmap(bitmap);
                cardFilePath = UITools.saveImageToGallery(this, bitmap, "card1");
            } else {
                imageLogo.setImageBitmap(bitmap);
                logoFilePath = UITools.saveImageToGallery(this, bitmap, "logo");
            }

        } else if (requestCode == 10000) {
            if (resultCode != RESULT_OK) {
                return;
            }
            Bitmap bitmap;
            //照相
            if (direction == 1) {
                bitmap = BitMapUtils.getimage(cardFile.getAbsolutePath());
                imageBusiness.setImageBitmap(bitmap);
                cardFilePath = UITools.saveImageToGallery(this, bitmap, "card1");
            } else {
                bitmap = BitMapUtils.getimage(logoFile.getAbsolutePath());
                imageLogo.setImageBitmap(bitmap);
                logoFilePath = UITools.saveImageToGallery(this, bitmap, "logo");
            }
        } else if (requestCode == 10011) {
            setResult(100);
            finish();
        } else if (requestCode == 10016) {
            // The title becomes the category label. If no cls_id is returned, clsId stays 0 and
            // addIdentity still blocks submission.
            if (data == null) {
                return;
            }
            String clsType = data.getStringExtra("title");
            clsId = data.getIntExtra("cls_id", 0);
            tvType.setText(clsType);
        } else if (requestCode == 10018) {
            //身份证
            String result = data.getStringExtra("idcard");
            if (!TextUtils.isEmpty(result)) {
                CardResp resp = new Gson().fromJson(result, CardResp.class);
                if (resp != null) {
                    etCard.setText(resp.getCardNumber());
                }
            }
        }
    }

    private File setFile(int diretion) {
        // The new file goes in the external storage root with a timestamp name. It is stored in
        // cardFile or logoFile according to the slot, so the camera result can be read back from
        // the same field.
        String filename = timeStampFormat.format(new Date());
        if (diretion == 1) {
            cardFile = new File(Environment.getExternalStorageDirectory(),
                    filename + ".jpg");
            return cardFile;
        } else {
            logoFile = new File(Environment.getExternalStorageDirectory(),
                    filename + ".jpg");
            return logoFile;
        }
    }

    /**
     * 倒计时
     */
    private void countDownTime() {
        // The flag is set before the timer starts so a second tap during setup is ignored. The
        // timer runs for 60 seconds and ticks every second.
        isCountDown = true;
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division truncates. For example, 42500 ms left shows "42s".
                int time = (int) (millisUntilFinished / 1000);
                mTvGetCode.setText(time + "s");
            }

            @Override
            public void onFinish() {
                // When the time runs out, the button text is restored and the flag is cleared so a
                // new code can be requested.
                mTvGetCode.setText("获取验证码");
                isCountDown = false;
                if (timer != null) {
                    timer.cancel();
                }
            }
        };
        timer.start();
    }
}
