/*
 * Builds the screen for posting a question to a chosen matrix account, with an optional picture
 * and an anonymous flag. The target id comes from the factory arguments or from the
 * SubscriptionActivity result. The picture path comes from the album or camera result. Both are
 * stored in fields that pushQuestion reads later. pushQuestion validates the input, then either
 * uploads the picture through the configured UploadUtils and passes the returned path to postQA,
 * or calls postQA with an empty url. postQA sends the request over Rx and, on success, removes the
 * local picture file and finishes the host activity; its subscriptions are cleared when the view
 * is destroyed.
 */
package com.ixnevex.matrixnum.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.ui.activity.SubscriptionActivity;
import com.ixnevex.matrixnum.ui.dialog.AlbumDialog;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.GetUploaderConfig;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.devkit.utils.UploadUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class QAPushFragment extends TMFragment {
    private ImageView imageUrl, imageAdd;
    private EditText qaTitle, qaComtent;
    /**
     * Target file passed to the album dialog; read back on a camera result (request 10000) and
     * deleted after a successful post.
     */
    private File imageCover;
    private TextView tvMediaNum;
    /**
     * A matrixId of 0 means no target is chosen, and pushQuestion refuses to post while it stays
     * 0.
     */
    private int matrixId, contentId;
    private Disposables disposables = new Disposables();
    private Switch switchView;
    /**
     * Sent to the server as 1 when set and 0 otherwise.
     */
    private boolean isAnonymous = false; // 是否匿名
    private MDProgressDialog mdProgressDialog;
    private GetUploaderConfig uploaderConfig;
    private UploadUtils uploadUtils;
    /**
     * Set by the album or camera result; a non-empty value makes pushQuestion upload the picture
     * before posting.
     */
    private String filePath = ""; //未选图片时为""

    /**
     * Use this factory when the target account is known in advance: the id is preloaded and the
     * name is shown in the account label.
     */
    public static QAPushFragment newInstance(int matrixId, String matrixName) {
        QAPushFragment pushFragment = new QAPushFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        bundle.putString("matrix_name", matrixName);
        pushFragment.setArguments(bundle);
        return pushFragment;
    }

    /**
     * Only content_id goes into the arguments, while onViewCreated reads matrix_id, so matrixId
     * starts at 0 here until a target is picked.
     */
    public static QAPushFragment newInstance(int contentId) {
        QAPushFragment pushFragment = new QAPushFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("content_id", contentId);
        pushFragment.setArguments(bundle);
        return pushFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.media_qa_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        qaTitle = view.findViewById(R.id.qa_title);
        qaComtent = view.findViewById(R.id.edit_qa_comtent);
        imageUrl = view.findViewById(R.id.image_url);
        imageAdd = view.findViewById(R.id.image_add); // 添加图片
        tvMediaNum = view.findViewById(R.id.tv_check_media); // 选择媒体号列表
        switchView = view.findViewById(R.id.switchView); // 匿名开关
        // With no arguments, matrixId keeps its default of 0 and the label keeps its layout text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            matrixId = bundle.getInt("matrix_id");
            String matrixName = bundle.getString("matrix_name");
            if (!TextUtils.isEmpty(matrixName)) {
                tvMediaNum.setText(matrixName);
            }
        }
        // The uploader itself is not fetched here; pushQuestion asks uploaderConfig for one on
        // every push.
        uploaderConfig = new GetUploaderConfig(getActivity());
        mdProgressDialog = new MDProgressDialog(getActivity());

        // Tapping the preview goes through the permission check, which opens the album/camera
        // dialog once access is available.
        imageUrl.setOnClickListener(v -> {
            //选择图片  拍摄
            getPermission();
        });
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isAnonymous = isChecked;
        });

        // Request code 10101 pairs with the branch in onActivityResult that reads back the chosen
        // title and matrix_id.
        tvMediaNum.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("title", "媒体号列表");
            startActivityForResult(intent, 10101);
        });
    }


    /**
     * 检查摄像头、文件读取、录音权限，已授权则打开相册/拍照对话框，否则申请权限
     */
    private void getPermission() {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINESE);
        String filename = timeStampFormat.format(new Date());
        // Runtime permissions exist only from API 23; on older devices permissions are granted at
        // install, so the dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission0 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int checkCallPhonePermission1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int checkCallPhonePermission3 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
            // All three permissions must already be granted for the dialog to open here.
            if (checkCallPhonePermission0 == PackageManager.PERMISSION_GRANTED
                    && checkCallPhonePermission1 == PackageManager.PERMISSION_GRANTED
                    && checkCallPhonePermission3 == PackageManager.PERMISSION_GRANTED) {
                imageCover = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
                // onActivityResult handles request 100 as an album pick and request 10000 as a
                // camera shot written to imageCover.
                new AlbumDialog(getActivity(), 2)
                        .createAlbumDialog(getActivity(), QAPushFragment.this, imageCover, 100).show();
            } else {
                // Request code 1024 routes the user's answer to onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1024);
            }
        } else {
            imageCover = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
            new AlbumDialog(getActivity(), 2)
                    .createAlbumDialog(getActivity(), QAPushFragment.this, imageCover, 100).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            // The length check guards against an empty result array from an interrupted request;
            // entries 0 and 1 follow the request order of camera, then storage.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //申请成功
                SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                String filename = timeStampFormat.format(new Date());
                // The file name is taken again at grant time, so it reflects when the dialog opens
                // rather than when the preview was first tapped.
                imageCover = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
                new AlbumDialog(getActivity(), 2)
                        .createAlbumDialog(getActivity(), QAPushFragment.this, imageCover, 100).show();
            } else {
                Toast.makeText(getActivity(), "需要获取相关权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 100, only the first entry of the "select_result" list is used as the
        // picture.
        if (requestCode == 100) {
            //相册回调
            if (data == null) {
                // A null intent leaves the previous picture and filePath unchanged.
                return;
            }
            ArrayList<String> imgs = data.getStringArrayListExtra("select_result");
            filePath = imgs.get(0);
            Bitmap bitmap = BitmapFactory.decodeFile(imgs.get(0));
            imageUrl.setImageBitmap(bitmap);
            // The add icon is hidden once a preview is shown, so the preview replaces it.
            imageAdd.setVisibility(View.GONE);
        } else if (requestCode == 10000) {
            //相机回调
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            filePath = imageCover.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(imageCover.getAbsolutePath());
            imageUrl.setImageBitmap(bitmap);
            imageAdd.setVisibility(View.GONE);
        } else if (requestCode == 10101) {
            if (data == null) {
                return;
            }
            String title = data.getStringExtra("title");
            // matrix_id falls back to 0 when the extra is missing, and pushQuestion then rejects
            // the post.
            matrixId = data.getIntExtra("matrix_id", 0);
            tvMediaNum.setText(title);
        }
    }

    /**
     * Validation runs in order and only the first failure is shown: empty title, then title
     * shorter than 5 characters after trim, then no target. For example, "  abc " trims to length
     * 3 and gets the minimum-length toast. The comment text is not validated.
     */
    public void pushQuestion() {
        String title, comment;
        title = qaTitle.getText().toString().trim();
        comment = qaComtent.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            UITools.toastShowLong(getActivity(), "标题不能为空");
        } else if (title.length() < 5) {
            UITools.toastShowLong(getActivity(), "标题不能少于5个字");
        } else if (matrixId == 0) {
            UITools.toastShowLong(getActivity(), "请选择提问的媒体号");
        } else {
            // A null uploader aborts before the progress dialog is shown, so there is nothing to
            // dismiss.
            uploadUtils = uploaderConfig.getUploader();
            if (uploadUtils == null) {
                UITools.toastShowLong(getActivity(), "上传失败");
                return;
            }
            //如果图片为空直接发
            if (!TextUtils.isEmpty(filePath)) {
                // The dialog is shown only on the upload path; postQA dismisses it in both
                // outcomes.
                mdProgressDialog.show();
                // The object key is the current millis followed by the user id, concatenated as
                // text; for example, 1000 and 42 give "100042".
                String objKey = "" + System.currentTimeMillis() + ServerConfig.getUserId(getActivity());
                uploadUtils.uploadFiles(objKey, filePath, new UploadListener() {

                    @Override
                    public void updateProgress(int progress) {

                    }

                    @Override
                    public void uploadComplete(String zipPath) {
                        // The uploaded path becomes the url of the question. title and comment are
                        // captured from the enclosing method.
                        postQA(zipPath, title, comment);
                    }

                    @Override
                    public void uploadFail(String msg) {
                        mdProgressDialog.dismiss();
                        // filePath stays set, so a new push retries the upload with the same
                        // picture.
                        UITools.toastShowLong(getContext(), "图片上传异常");
                    }
                });
            } else {
                postQA("", title, comment);
            }
        }
    }

    private void postQA(String url, String title, String comment) {
        // The anonymous flag is converted to the int form that addQa takes.
        int i = isAnonymous ? 1 : 0;
        // The argument order is user id, matrix id, title, comment, picture url and anonymous
        // flag; the url is "" when no picture was chosen.
        Disposable d = Api.getInstance().service.addQa(ServerConfig.getUserId(getActivity()), matrixId, title, comment, url, i)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(getActivity(), baseResult.message);
                    // The delete is attempted only when a picture was chosen. For album picks, the
                    // file at imageCover may never have been written, so exists() is checked
                    // first.
                    if (!TextUtils.isEmpty(filePath)) {
                        if (imageCover.exists()) {
                            imageCover.delete();
                        }
                    }
                    // The host activity closes after any response that reaches this success
                    // branch.
                    getActivity().finish();
                }, throwable -> {
                    mdProgressDialog.dismiss();
                    // The screen stays open, so the user can edit the input and push again.
                    UITools.toastShowLong(getActivity(), throwable.getMessage());
                    throwable.printStackTrace();
                });
        // Tracking the subscription lets onDestroyView dispose a pending post.
        disposables.add(d);
    }

    @Override
    public void onDestroyView() {
        // Pending addQa requests are disposed before the views go away, so their callbacks no
        // longer run.
        disposables.clear();
        super.onDestroyView();
    }
}
