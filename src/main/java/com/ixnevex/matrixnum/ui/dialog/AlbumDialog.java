/*
 * Builds a bottom-anchored dialog that lets the user pick one image from the gallery or take a
 * photo. Each flow starts from the caller's Activity or Fragment, as chosen by the type given at
 * construction. The gallery path hands off to MultiImageSelector under the caller's request code.
 * The camera path first checks the camera permission with checkPermissions, then builds a capture
 * intent that writes to cameraFile and reports under request code 10000. Results arrive in the
 * caller's onActivityResult, so the caller must keep cameraFile to read the photo afterwards.
 */
package com.ixnevex.matrixnum.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevex.matrixnum.R;
import com.pelnelix.ventures.plugins.multi_image_selector.MultiImageSelector;

import java.io.File;

public class AlbumDialog {

    private Context mContext;
    //区分是Fragment  还是  Activity调进来  Activity 传1  Fragment 传别的数字 随意
    private int type;


    public AlbumDialog(Context mContext, int type){
        this.mContext = mContext;
        this.type = type;
    }

    /**
     * Only one of activity and fragment is used to start a flow, per type: with type 1 the
     * fragment may be null. Otherwise the activity still serves as the Toast context when the
     * permission is missing. The dialog is returned unshown, so the caller must call show().
     */
    public Dialog createAlbumDialog(Activity activity, Fragment fragment, File cameraFile, int requestCode){
        final Dialog dialog = new Dialog(mContext, R.style.matrix_base_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.matrix_image_selector, null);


        TextView tv_camera = view.findViewById(R.id.tv_camera);
        TextView tv_photo_album = view.findViewById(R.id.tv_photo_album);

        tv_photo_album.setOnClickListener(v -> {
            if(type == 1){
                // showCamera(false) leaves the camera tile out of the gallery grid, and single()
                // limits the pick to one image.
                MultiImageSelector.create(mContext).showCamera(false).single().start(activity, requestCode);
            } else {
                MultiImageSelector.create(mContext).showCamera(false).single().start(fragment, requestCode);
            }
            dialog.dismiss();
        });

        tv_camera.setOnClickListener(v -> {
            // Without the permission no intent is started: the dialog closes and a toast asks for
            // camera access, but the permission is not requested here.
            if(checkPermissions(new String[]{Manifest.permission.CAMERA})) {
                //判断系统版本
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
                    // At API 23 and below, the raw capture action with a file Uri is used
                    // directly. Newer versions go through take_photo, which switches to a
                    // MediaStore Uri from API 24.
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    // This branch reports to the Activity or the Fragment, chosen by type, under
                    // the fixed code 10000.
                    if (type == 1) {
                        activity.startActivityForResult(getImageByCamera, 10000);
                    } else {
                        fragment.startActivityForResult(getImageByCamera, 10000);
                    }
                }else{
                    take_photo(activity, fragment, cameraFile);
                }
                dialog.dismiss();
            }else{
                dialog.dismiss();
                Toast.makeText(activity, "需要获取相机权限", Toast.LENGTH_SHORT).show();
            }
        });


        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The transparent background drops the default dialog frame, and MATCH_PARENT width with
        // WRAP_CONTENT height makes a full-width sheet at the screen bottom.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;

    }

    /**
     * Fills the capture intent's output target and starts the camera for the Activity or Fragment
     * chosen by type, under request code 10000. When external storage is not mounted, the intent
     * carries no EXTRA_OUTPUT and outputImagepath is not written.
     */
    public void take_photo(Activity activity, Fragment fragment, File outputImagepath) {
        //判断安卓版本是否为7.0或者7.0以上
        int currentapiVersion = Build.VERSION.SDK_INT;
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (hasSdcard()) {
            //7.0以下直接使用文件Uri，7.0及以上通过媒体库生成Uri
            if (currentapiVersion < Build.VERSION_CODES.N) {
                //为这个Intent设置一个URI，用于决定最终照片的存放地址
                Uri imageUri = Uri.fromFile(outputImagepath);
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }else {
                // From API 24 a file Uri in an intent raises FileUriExposedException. The path is
                // therefore registered as a MediaStore row, and the returned content Uri is passed
                // instead.
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, outputImagepath.getAbsolutePath());
                Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
        }
        //靠类型去判断调用Activity还是Fragment拍照
        if (type == 1) {
            activity.startActivityForResult(getImageByCamera, 10000);
        } else {
            fragment.startActivityForResult(getImageByCamera, 10000);
        }

    }
    /**
     * 检查设备是否存在SDCard的工具方法
     */
    public static boolean hasSdcard() {
        // Returns true only for MEDIA_MOUNTED, so read-only mounts and every other state count as
        // absent.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @description 判断是否有某项权限
     * @param string_permission 权限
     * @return 全部已授予时返回 true
     */
    public boolean checkPermissions(String[] string_permission) {
        // Before API 23 permissions are granted at install, so the result is true without
        // checking. From 23 on it returns false at the first permission not granted, and an empty
        // array yields true.
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String str_permission : string_permission) {
                if (ContextCompat.checkSelfPermission(mContext, str_permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else {
            flag = true;
        }
        return flag;
    }
}
