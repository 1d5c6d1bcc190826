/*
 * Screen for starting a live broadcast: the user picks a cover image and types a title. On "next",
 * the title, matrix id and cover file are uploaded as a multipart request, and a successful reply
 * launches the streaming activity with the returned push URL and live id, then finishes the host
 * activity. Picking a cover first checks runtime permissions, then opens an album dialog. Its
 * result comes back through onActivityResult, which stores the chosen path in filePath for
 * checkMsg to read. Pending requests are held in disposables and cleared, with the progress dialog
 * dismissed, when the view is destroyed.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api2;
import com.ixnevex.matrixnum.ui.activity.SWCameraStreamingActivity;
import com.ixnevex.matrixnum.ui.dialog.AlbumDialog;
import com.ixnevex.matrixnum.utils.Disposables;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.matrixnum.view.MDProgressDialog;
import com.pelnelix.ventures.base.TMFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddLiveFragment extends TMFragment {

    private EditText etTitle;
    private ImageView imageUrl,imageAdd;
    private Button btnNext;

    /**
     * Named from the current time to the second and replaced on each pick; null until the first
     * picker opening.
     */
    private File imageCover;
    /**
     * Path of the chosen cover; null until onActivityResult sets it, which checkMsg reports as a
     * missing cover.
     */
    private String filePath;
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int matrixId;

    private Disposables disposables = new Disposables();

    private MDProgressDialog mdProgressDialog;

    /**
     * Factory that stores matrixId in the arguments under "matrix_id"; onViewCreated reads it
     * back, and arguments survive the fragment being recreated.
     */
    public static AddLiveFragment newInstance(int matrixId) {
        AddLiveFragment addLiveFragment = new AddLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("matrix_id", matrixId);
        addLiveFragment.setArguments(bundle);
        return addLiveFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.matrix_layout_add_live,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etTitle = view.findViewById(R.id.live_title);
        imageUrl = view.findViewById(R.id.image_url);
        imageAdd= view.findViewById(R.id.image_add);
        btnNext = view.findViewById(R.id.btn_next);
        mdProgressDialog = new MDProgressDialog(getActivity());

        Bundle bundle = getArguments();
        if(null != bundle) {
            matrixId = bundle.getInt("matrix_id");
        }
        imageUrl.setOnClickListener(v -> {
            getPermission();
        });

        btnNext.setOnClickListener(v -> {
            checkMsg();
        });
    }

    private void checkMsg() {
        String content = etTitle.getText().toString();
        // Empty is checked before the length rule so the user sees the more specific message.
        if(TextUtils.isEmpty(content)){
            UITools.toastShowLong(getActivity(),"直播标题不能为空");
            return;
        }
        // Length counts UTF-16 units and both ends are inclusive: a 4-character title is rejected,
        // 5 and 20 pass, and 21 is rejected.
        if(content.length() >= 5 && content.length() <= 20) {
            if(TextUtils.isEmpty(filePath)) {
                UITools.toastShowLong(getActivity(),"封面不能为空");
                return;
            }
            File f = new File(filePath);
            // A stored path can point at a file that has since been removed, so existence is
            // checked before building the upload.
            if(f.exists()) {
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("multipart/form-data"), f);

                // The cover is sent in the "fm_img" field under the fixed file name "temg.jpg",
                // whatever the real file is called.
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData("fm_img", "temg.jpg", requestFile);
                mdProgressDialog.show();
                RequestBody title = RequestBody.create(
                        MediaType.parse("text/plain"), content);
                // Network work runs on the IO scheduler and results arrive on the main thread,
                // where the dialog and views may be touched.
                Disposable d = Api2.getService().createQiniuLiveV2(ServerConfig.VERSION_URL, title, matrixId, body)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(liveRep -> {
                    mdProgressDialog.dismiss();
                    // When ret is false or data is null, the dialog closes and nothing else
                    // happens, leaving the form as it was.
                    if (liveRep.isRet() && liveRep.getData() != null) {
                        gotoLive(liveRep.getData().getPush_url(),liveRep.getData().getId());
                    }
                },throwable -> {
                    mdProgressDialog.dismiss();
                    UITools.toastShowLong(getActivity(),throwable.getMessage());
                    throwable.printStackTrace();
                });
                // Tracked so onDestroyView can dispose it and stop callbacks reaching views that
                // no longer exist.
                disposables.add(d);
            }else {
                UITools.toastShowLong(getActivity(),"封面地址不存在");
            }
        }else {
            UITools.toastShowLong(getActivity(),"标题长度为5-20个字");
        }
    }

    /**
     * Finishing the host activity after the start means Back does not lead back to this form; any
     * exception while starting or finishing is printed rather than thrown.
     */
    private void gotoLive(String url ,int id) {
        try {
            Intent intent = new Intent(getActivity(), SWCameraStreamingActivity.class);
            intent.putExtra("stream_publish_url", url);
            intent.putExtra("live_id", id);
            startActivity(intent);
            getActivity().finish();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the cover picker when camera, storage and audio access are all granted, or directly
     * below Android 6, where runtime checks do not apply. Otherwise it requests access with code
     * 1024, and the picker opens from onRequestPermissionsResult.
     */
    private void getPermission() {
        // Time stamp to the second, so two picks within the same second reuse the same file name.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
                Locale.CHINESE);
        String filename = timeStampFormat.format(new Date());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA);
            int permission2 = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int permission3 = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.RECORD_AUDIO);

            // Any one of the three being missing triggers the request.
            if (permission != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED || permission3 != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE}
                        , 1024);
            } else {
                imageCover = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
                // Request code 100 here is the one onActivityResult checks for a list selection.
                new AlbumDialog(getActivity(), 2).createAlbumDialog(getActivity(),this,imageCover, 100).show();
            }
        } else {
            imageCover = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
            new AlbumDialog(getActivity(), 2).createAlbumDialog(getActivity(),this,imageCover, 100).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            // an interrupted request delivers an empty result array
            if (grantResults.length >= 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // The file name is rebuilt at grant time because the earlier getPermission call
                // returned without setting imageCover.
                SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
                        Locale.CHINESE);
                String filename = timeStampFormat.format(new Date());
                imageCover = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
                new AlbumDialog(getActivity(), 2).createAlbumDialog(getActivity(),this,imageCover, 100).show();
            } else {
                Toast.makeText(getActivity(),"需要获取相关权限",Toast.LENGTH_SHORT).show();
            }

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 does not check resultCode; a missing intent or an empty "select_result" list
        // counts as no choice and keeps the previous cover.
        if(requestCode == 100){
            // a cancelled selection returns no data
            if (data == null) {
                return;
            }
            ArrayList<String> imgs = data.getStringArrayListExtra("select_result");
            if (imgs == null || imgs.isEmpty()) {
                return;
            }
            // Only the first selected path is used.
            filePath = imgs.get(0);
            // decodeFile returns null for a file it cannot decode, which clears the preview while
            // filePath still holds the path.
            Bitmap bitmap = BitmapFactory.decodeFile(imgs.get(0));
            imageUrl.setImageBitmap(bitmap);
            imageAdd.setVisibility(View.GONE);
        }else if(requestCode == 10000){
            // Only a confirmed result is read; imageCover is set before every picker opening in
            // this fragment, so it is not null here after one.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            filePath = imageCover.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(imageCover.getAbsolutePath());
            imageUrl.setImageBitmap(bitmap);
            imageAdd.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Disposed before super so an upload still in flight cannot call back into the torn-down
        // views or dialog.
        disposables.clear();
        mdProgressDialog.dismiss();
        super.onDestroyView();
    }
}
