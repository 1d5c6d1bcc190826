/*
 * Collects a media-account identity application and submits it in stages: personal fields, an ID
 * card number, a category, two ID card photos and a logo. Tapping the code link sends an encrypted
 * SMS request and starts a 60-second countdown. Tapping submit first has the server verify the SMS
 * code. addIdentity then validates every field and uploads the three images through UploadUtils.
 * Only when all three uploads report back does PostMsg send the form with the returned results.
 * Images arrive in onActivityResult, routed by the shared direction field that is set before the
 * picker opens, and a return from the success screen closes this screen with result 100.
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

import com.ScanActivity;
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
 * 推送媒体号身份认证
 */
public class MediaAssetPushActivity extends TMActivity {

    private ImageView ivAsset;
    private Button btnAsset;
    private TextView tvType;
    private EditText etCard,etName,etPhone,etPass,etDipict,etCaption;
    private ImageView ivCamera,ivCard1,ivCard2;
    private EditText mediaName,mEtCode,mEtSurePwd;
    private CircleImageView imageLogo;
    private LinearLayout linearLogo;
    private TextView mTvGetCode;

    /**
     * Which image slot the picker or camera is filling: 1 is the ID card front, 2 the back, and
     * any other value the logo. onClick sets it before getPermission, and setFile and
     * onActivityResult read it.
     */
    private int direction;
    /**
     * Stays 0 until the category screen returns one, and addIdentity refuses to submit while it is
     * 0.
     */
    private int clsId;       //分类ID
    private String logoFilePath;  //相册地址
    /**
     * These paths point to the copies returned by UITools.saveImageToGallery, and those copies,
     * not the picker's originals, are what get uploaded.
     */
    private String cardFile1Path;
    private String cardFile2Path;

    private MDProgressDialog mdProgressDialog;  //加载
    private GetUploaderConfig uploaderConfig;
    private UploadUtils uploadUtils;
    /**
     * Camera target files created by setFile. The one for the current direction is decoded on
     * request code 10000, and all three are deleted before an upload starts.
     */
    private File logoFile,cardFile1,cardFile2;
    /**
     * Non-null while a countdown runs, which blocks another SMS request. onFinish and a failed
     * send set it back to null.
     */
    private CountDownTimer timer;   //倒计时
    /**
     * Maps each field key ("logo", "card_front", "card_back") to the local image path to upload.
     */
    private Map<String,String> map=new HashMap<>();
    /**
     * Maps each field key to its object key. Each value is replaced by the upload result string
     * once that upload completes, and PostMsg reads these results.
     */
    private Map<String,String> fileMap=new HashMap<>();
    /**
     * Number of uploads matched for the current submission. It is reset to 0 before uploading and
     * again after PostMsg is called.
     */
    int isAllUpload=0;
    /**
     * Holds the Rx subscriptions so onDestroy can clear them.
     */
    private Disposables disposables=new Disposables();
    private int typePosition=-1;

    private int asset_type;
    /**
     * Builds the timestamp that setFile uses as the camera file name.
     */
    private SimpleDateFormat timeStampFormat=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_media_type_activity);
        // Hides the base class title when this activity implements TitleChange, so only the
        // layout's own header, set up below, is shown.
        if (this instanceof TitleChange) {
            TitleChange titleChange = (TitleChange) this;
            titleChange.hideTitle();
        }
        UITools.initTitleBar(this,findViewById(R.id.frame_head_media_type));
        findId();
    }

    /**
     * Binds the views, styles the header and the code link, and creates the uploader config and
     * progress dialog. It also routes every clickable view to onClick.
     */
    private void findId(){
        ImageView imageBck=findViewById(R.id.image_media_back);
        TextView tvTitle=findViewById(R.id.image_media_title);
        UITools.setImageColor(imageBck);
        UITools.setTitleColor(tvTitle);
        ivAsset=findViewById(R.id.image_asset_type);
        tvType =findViewById(R.id.tv_type);
        etCard=findViewById(R.id.edit_card);
        ivCamera=findViewById(R.id.image_camera);
        etName=findViewById(R.id.edit_name);
        etPhone=findViewById(R.id.edit_phone);
        etPass=findViewById(R.id.edit_pass);
        etDipict=findViewById(R.id.edit_dipict);
        etCaption=findViewById(R.id.edit_caption);
        ivCard1=findViewById(R.id.iv_card1);
        ivCard2=findViewById(R.id.iv_card2);
        btnAsset=findViewById(R.id.btn_name_asset);
        mediaName=findViewById(R.id.media_name);
        linearLogo=findViewById(R.id.linear_logo);
        imageLogo=findViewById(R.id.image_logo);
        mEtCode=findViewById(R.id.edit_code);
        mTvGetCode=findViewById(R.id.tv_get_code);
        mEtSurePwd=findViewById(R.id.edit_sure_pass);

        UITools.setEditTextInhibitInputSpace(etPass);

        mTvGetCode.setTextColor(ServerConfig.getThemeColor(this));

        uploaderConfig=new GetUploaderConfig(this);
        mdProgressDialog =new MDProgressDialog(this);

        imageBck.setOnClickListener(this);
        tvType.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivCard1.setOnClickListener(this);
        ivCard2.setOnClickListener(this);
        btnAsset.setOnClickListener(this);
        linearLogo.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
    }

    /**
     * On a finger-down, if UITools.isShouldHideInput judges the touch to be outside the code
     * field, it closes the keyboard and clears the field's focus before dispatching normally.
     * Other events go to the window first and fall back to onTouchEvent only if no view consumes
     * them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (UITools.isShouldHideInput(mEtCode, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    assert v != null;
                    UITools.closeKeyboard(mEtCode);
                    if (mEtCode != null) {
                        mEtCode.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Routes clicks by view id. The request codes 10016 (category) and 10018 (ID scan) are matched
     * again in onActivityResult. The three image views only set direction and then ask for
     * permissions.
     */
    @Override
    public void onClick(View view) {
        AutoTrackerAgent.onViewClick(view);
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.image_media_back) {
            finish();
        } else if (id == R.id.tv_type) {
            Intent intent=new Intent(this,HotClassActivity.class);
            intent.putExtra("type","media_num");
            startActivityForResult(intent, 10016);
        } else if (id == R.id.image_camera) {
            Intent intent1=new Intent(this,ScanActivity.class);
            startActivityForResult(intent1, 10018);
        } else if (id == R.id.iv_card1) {
            direction=1;
            getPermission();
        } else if (id == R.id.iv_card2) {
            direction=2;
            getPermission();
        } else if (id == R.id.btn_name_asset) {
            checkCode();
        } else if (id == R.id.linear_logo) {
            direction=3;
            getPermission();
        } else if (id == R.id.tv_get_code) {
            // Only a trimmed number of exactly 11 characters is sent, and only when no countdown
            // is running, so repeated taps within the 60 seconds do nothing.
            String mobile=etPhone.getText().toString().trim();
            if (mobile.length()!=11){
                UITools.toastShowLong(this, "手机号码格式不正确");
            } else if (timer == null) {
                // The countdown starts before the request is sent, and it stops early if the
                // SMS request fails.
                countDownTime();

                // 加密
                TMEncryptBean.encrypt = true;
                // Sets the shared encryption flag, then builds a one-off client with an
                // EncryptInterceptor. The headers from TMEncryptBean are copied onto the request
                // one key at a time.
                OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
				mBuilder.addInterceptor(Utils.checkNotNull(new EncryptInterceptor(), "interceptor == null"));
				OkHttpClient client = mBuilder.build();
				Request.Builder builder= new Request.Builder().url(ServerConfig.VERSION_URL+"/member/member/sendMsg");
				// header
				TMEncryptBean tmEncryptBean = new TMEncryptBean();
				Map<String, String> encryptHeader = tmEncryptBean.getEncryptHeader();
				Set<String> keys = encryptHeader.keySet();
				for (String key : keys) {
					builder.addHeader(key, encryptHeader.get(key));
				}
                // The body is JSON holding the mobile number and state 5.
                JsonObject jsonObject=new JsonObject();
                jsonObject.addProperty("mobile", mobile);
                jsonObject.addProperty("state", 5);
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
                builder.post(requestBody);
				Request request = builder.build();
                // These callbacks run on an OkHttp background thread, so every view and toast
                // change is posted with runOnUiThread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        runOnUiThread(()->{
                            // Cancels and clears the countdown so the user can ask for another
                            // code at once.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            mTvGetCode.setText("获取验证码");
                            UITools.toastShowLong(MediaAssetPushActivity.this,"验证码发送失败");
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // If the body is not valid JSON, parsed stays null and no toast appears.
                        // Otherwise the server's message is shown whatever the outcome.
                        String body=response.body().string();
                        Gson gson=new Gson();
                        BaseResult parsed=null;
                        try {
                            parsed=gson.fromJson(body,BaseResult.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // Copied into an effectively final local so the lambda below can capture
                        // it.
                        BaseResult baseResult=parsed;
                        runOnUiThread(()->{
                            if (baseResult != null) {
                                UITools.toastShowLong(MediaAssetPushActivity.this,baseResult.message);
                            }
                        });
                    }
                });
            }
        }
    }



    //验证码验证
    private void checkCode(){
        // Checks the phone length and a non-empty code locally, then asks Api3 to verify the pair
        // on an IO thread. The result is handled on the main thread.
        String mobile=etPhone.getText().toString().trim();
        String code=mEtCode.getText().toString().trim();
        if (mobile.length()!=11){
            UITools.toastShowLong(this, "手机号码格式不正确");
        }else {
            if (TextUtils.isEmpty(code)){
                UITools.toastShowLong(this, "验证码不能为空");
            }else {
                Disposable d=Api3.getService().checkCode(mobile,code)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(baseResult -> {
                            UITools.toastShowLong(this, baseResult.message);
                            // Only an accepted code (200) goes on to the form.
                            if (baseResult.code == 200) {
                                addIdentity();
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            UITools.toastShowLong(this, "验证码验证失败");
                        });
                // Kept so onDestroy can dispose the request if the screen closes first.
                disposables.add(d);
            }
        }
    }

    //添加实名认证
    private void addIdentity(){
        // Reads every field trimmed and checks them in a fixed order, stopping at the first
        // failure with a toast. The order is: name of 2–15 characters, phone of 11, password of
        // 8–16 that passes isLetterDigitSpecil, and media name of 2–15. Then come an ID number of
        // at least 18, a matching confirmation, a chosen category, both card images and a logo.
        String idCard=etCard.getText().toString().trim();
        String name=etName.getText().toString().trim();
        String phone=etPhone.getText().toString().trim();
        String password=etPass.getText().toString().trim();
        String medianame=mediaName.getText().toString().trim();
        String identify_notes=etDipict.getText().toString().trim();
        String identify_intro=etCaption.getText().toString().trim();
        String surePwd=mEtSurePwd.getText().toString().trim();
        if (name.length()<2||name.length()>15){
            UITools.toastShowLong(this, "名字长度位2-15个字");
        }else {
            if (phone.length()!=11){
                UITools.toastShowLong(this, "手机号码格式不正确");
            }else {
                if (password.length()<8||password.length()>16){
                    UITools.toastShowLong(this, "密码长度位8-16个字");
                }else {
                    if (!UITools.isLetterDigitSpecil(password)){
                        UITools.toastShowLong(this, "密码格式不正确");
                    }else {
                        if (medianame.length()<2||medianame.length()>15){
                            UITools.toastShowLong(this, "媒体号名称长度位2-15个字");
                        }else {
                            if (idCard.length()<18){
                                UITools.toastShowLong(this, "身份证格式不正确");
                            }else {
                                if (!surePwd.equals(password)){
                                    UITools.toastShowLong(this, "两次密码输入不一致，请重新输出");
                                }else {
                                    if (clsId==0){
                                        UITools.toastShowLong(this, "选择分类不能为空");
                                    }else {
                                        if (TextUtils.isEmpty(cardFile1Path)||TextUtils.isEmpty(cardFile2Path)){
                                            UITools.toastShowLong(this, "请上传身份证图片");
                                        }else {
                                            if (TextUtils.isEmpty(logoFilePath)){
                                                UITools.toastShowLong(this, "请上传媒体号logo");
                                            }else {
                                                // A null uploader ends the submission with a failure
                                                // toast before any file is deleted or uploaded.
                                                uploadUtils=uploaderConfig.getUploader();
                                                if(uploadUtils==null){
                                                    UITools.toastShowLong(this, "上传失败");
                                                } else {
                                                    // Deletes the camera files made by setFile. The
                                                    // uploads read the gallery copies held in the path
                                                    // fields, not these files.
                                                    if(logoFile != null && logoFile.exists()) {
                                                        logoFile.delete();
                                                    }
                                                    if(cardFile1 != null && cardFile1.exists()) {
                                                        cardFile1.delete();
                                                    }
                                                    if(cardFile2 != null && cardFile2.exists()) {
                                                        cardFile2.delete();
                                                    }
                                                    // The dialog stays up until PostMsg gets an answer
                                                    // or an upload fails.
                                                    mdProgressDialog.show();
                                                    // Resets the counter and refills map. The same three
                                                    // keys overwrite any values from an earlier attempt,
                                                    // so map holds exactly these three entries.
                                                    isAllUpload=0;
                                                    map.put("logo",logoFilePath);
                                                    map.put("card_front", cardFile1Path);
                                                    map.put("card_back", cardFile2Path);
                                                    for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                                                        // The object key is the current millis, the user id
                                                        // and the field key, so uploads started in the same
                                                        // millisecond stay apart. For example, millis 1234 and
                                                        // user id 42 give "123442logo".
                                                        String objKey=""+System.currentTimeMillis()+ServerConfig.getUserId(this)+mapEntry.getKey();
                                                        // The object key is stored before the upload starts
                                                        // so uploadComplete can match the result back to its
                                                        // field.
                                                        fileMap.put(mapEntry.getKey(), objKey);
                                                        uploadUtils.uploadFiles(objKey, mapEntry.getValue(), new UploadListener() {
                                                            @Override
                                                            public void updateProgress(int total) {

                                                            }

                                                            @Override
                                                            public void uploadComplete(String complete) {
                                                                // A result is matched to a field when it contains
                                                                // that field's object key, and the full result then
                                                                // replaces the key in fileMap.
                                                                for (Map.Entry<String, String> set : fileMap.entrySet()) {
                                                                    if (complete.contains(set.getValue())) {
                                                                        set.setValue(complete);
                                                                        isAllUpload++;
                                                                    }
                                                                }
                                                                // A count of 3 means all three fields now hold
                                                                // upload results. uploadFail closes the dialog, and after
                                                                // a failure PostMsg does not run for this submission.
                                                                if (isAllUpload==3){
                                                                    // Passes the values captured at validation time, not
                                                                    // the current contents of the fields.
                                                                    PostMsg(idCard,name,phone,password,medianame,identify_notes,identify_intro);
                                                                    isAllUpload=0;
                                                                }
                                                            }

                                                            @Override
                                                            public void uploadFail(String failMsg) {
                                                                Log.e("Create", failMsg);
                                                                runOnUiThread(() -> {
                                                                    mdProgressDialog.dismiss();
                                                                    UITools.toastShowLong(MediaAssetPushActivity.this, "上传失败");
                                                                });
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }

        }
    }

    //发送请求
    private void PostMsg (String idCard,String name,String phone,String password,String medianame,String notes,String intro){
        // Sends the form with the current user id, the fixed value 1, the category and the three
        // stored upload results. On success it opens MediaAssetSuccActivity with request code
        // 10011, and the return from that screen closes this one. On error it dismisses the dialog
        // and shows the exception message.
        Disposable d=Api.getInstance().service
                .addIdentity(ServerConfig.getUserId(this),1,medianame,password,fileMap.get("logo"),clsId,
                        phone,name,idCard,fileMap.get("card_front"),fileMap.get("card_back"),notes,intro)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, baseResult.message);
                    Intent intent=new Intent(this,MediaAssetSuccActivity.class);
                    startActivityForResult(intent, 10011);
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(this, throwable.getMessage());
                    throwable.printStackTrace();
                });
        disposables.add(d);
    }

    // 获取权限
    private void getPermission() {
        // On Android 6.0 and above, the album dialog opens only when camera, read-storage and
        // record-audio are all granted. Otherwise it asks for camera and read-storage under
        // request code 1024. Below 6.0 the dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int recordPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED || recordPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1024);
            } else {
                // setFile creates the camera target for the current direction. The 100 passed here
                // matches the album branch in onActivityResult.
                AlbumDialog dialog = new AlbumDialog(this, 1);
                dialog.createAlbumDialog(this, null,setFile(direction), 100).show();
            }
        } else {
            AlbumDialog dialog = new AlbumDialog(this, 1);
            dialog.createAlbumDialog(this, null,setFile(direction), 100).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            // Checks the first two results, which match the two permissions requested in
            // getPermission. Any denial shows a toast and leaves direction set for the next tap.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                AlbumDialog dialog = new AlbumDialog(this, 1);
                dialog.createAlbumDialog(this, null,setFile(direction), 100).show();
            } else {
                UITools.toastShowLong(this, "需要获取相关权限");
            }
        }
    }

    /**
     * Dispatches on request code: 100 is an album pick, 10000 is the camera (RESULT_OK only),
     * 10011 is the success screen, 10016 is the category choice and 10018 is the ID scan. The
     * image branches use direction to pick the target view and path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album branch does not check resultCode, only that data is present, and it uses only
        // the first selected path.
        if (requestCode == 100 && data != null) {//相册
            //选择的图片的路径
            ArrayList<String> imgs = data.getStringArrayListExtra("select_result");
            // The bitmap from BitMapUtils.getimage is shown, then saved through
            // UITools.saveImageToGallery, and the returned path becomes the upload source.
            Bitmap bitmap= BitMapUtils.getimage(imgs.get(0));
            if (direction==1){
                ivCard1.setImageBitmap(bitmap);
                cardFile1Path=UITools.saveImageToGallery(this,bitmap,"card1");
            }else if (direction==2){
                ivCard2.setImageBitmap(bitmap);
                cardFile2Path=UITools.saveImageToGallery(this,bitmap,"card2");
            }else {
                imageLogo.setImageBitmap(bitmap);
                logoFilePath=UITools.saveImageToGallery(this,bitmap,"logo");
            }
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {
            // The camera wrote into the file that setFile prepared for this direction, so that
            // file is decoded here.
            Bitmap bitmap;
            if (direction==1){
                bitmap= BitMapUtils.getimage(cardFile1.getAbsolutePath());
                ivCard1.setImageBitmap(bitmap);
                cardFile1Path= UITools.saveImageToGallery(this,bitmap,"card1");
            }else if (direction==2){
                bitmap= BitMapUtils.getimage(cardFile2.getAbsolutePath());
                ivCard2.setImageBitmap(bitmap);
                cardFile2Path=UITools.saveImageToGallery(this,bitmap,"card2");
            }else {
                bitmap= BitMapUtils.getimage(logoFile.getAbsolutePath());
                imageLogo.setImageBitmap(bitmap);
                logoFilePath=UITools.saveImageToGallery(this,bitmap,"logo");
            }

        }else if (requestCode==10011){
            // Returns 100 to the caller whatever the success screen returned, then closes.
            setResult(100);
            finish();
        }else if (requestCode==10016 && data != null){      //分类
            String clsType = data.getStringExtra("title");
            // A missing cls_id yields 0, which addIdentity rejects as no category chosen.
            clsId=data.getIntExtra("cls_id",0);
            tvType.setText(clsType);
        }else if (requestCode==10018 && data != null){
            String result = data.getStringExtra("idcard");
            if (!TextUtils.isEmpty(result)){
                Gson gson=new Gson();
                // Only the card number from the scan result fills the ID field, and a null parse
                // leaves the field unchanged.
                CardResp resp = gson.fromJson(result, CardResp.class);
                if(resp != null){
                    etCard.setText(resp.getCardNumber());
                }
            }
        }
    }

    /**
     * Creates a timestamp-named .jpg under external storage and also stores it in that slot's
     * field, so the camera branch of onActivityResult can find it. For example, i=2 sets
     * cardFile2. Any i other than 1 or 2 means the logo.
     */
    private File setFile(int i){
        File file=null;
        String filename=timeStampFormat.format(new Date());
        if(i==1){
            cardFile1 =new File(Environment.getExternalStorageDirectory(),filename+".jpg");
            file= cardFile1;
        }else if (i==2){
            cardFile2=new File(Environment.getExternalStorageDirectory(),filename+".jpg");
            file=cardFile2;
        }else {
            logoFile=new File(Environment.getExternalStorageDirectory(),filename+".jpg");
            file=logoFile;
        }
        return file;
    }

    @Override
    protected void onDestroy() {
        // Disposes pending Rx requests and stops the countdown before the screen is torn down.
        disposables.clear();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 设置发送验证码倒计时
     */
    private void countDownTime() {
        // Counts 60 seconds in one-second ticks, and onTick shows the whole seconds left. For
        // example, 59999 ms divided by 1000 gives 59, shown as "59s".
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int time = (int) (millisUntilFinished / 1000);
                mTvGetCode.setText(time + "s");
            }

            @Override
            public void onFinish() {
                mTvGetCode.setText("获取验证码");
                cancel();
                // Clearing timer lets the next tap on the code link send another request.
                timer = null;
            }
        };
        timer.start();
    }
}
