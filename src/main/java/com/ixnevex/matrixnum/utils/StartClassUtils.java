/*
 * Static launchers for the module's screens. Each one builds an explicit Intent for one activity,
 * attaches its arguments as extras under string keys, and starts it. The key names here must match
 * what each target activity reads. Only startMatrixClassActivity waits for a result.
 */
package com.ixnevex.matrixnum.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixnevex.matrixnum.ui.activity.ConcerMoreActivity;
import com.ixnevex.matrixnum.ui.activity.CreateShortVideoActivity;
import com.ixnevex.matrixnum.ui.activity.HotClassActivity;
import com.ixnevex.matrixnum.ui.activity.ManuscriptActivity;
import com.ixnevex.matrixnum.ui.activity.MediaAttestActivity;
import com.ixnevex.matrixnum.ui.activity.PersonalMatrixActivity;
import com.ixnevex.matrixnum.ui.activity.PostMediaActivity;
import com.ixnevex.matrixnum.ui.activity.ShortClassActivity;

public class StartClassUtils {

    public static void startMatrixClassActivity(Activity context, String type, int requestFindClassCode) {
        Intent intent = new Intent(context, HotClassActivity.class);
        intent.putExtra("type", type);
        // The result comes back to the caller's onActivityResult with requestFindClassCode as the
        // request code.
        context.startActivityForResult(intent, requestFindClassCode);
    }

    public static void startLiveActivity(Context context, String class_type, int matrix_id) {
        // PostMediaActivity is opened by startLiveActivity, startMediaActivity and startAtlas.
        // class_type is the only extra all three set, and only this method adds matrix_id.
        Intent intent = new Intent(context, PostMediaActivity.class);
        intent.putExtra("class_type", class_type);
        // matrix_id is put as an int extra, so the receiver has to read it as an int, not a
        // string.
        intent.putExtra("matrix_id", matrix_id);
        context.startActivity(intent);
    }

    public static void startMediaActivity(Context context, String class_type) {
        Intent intent = new Intent(context, PostMediaActivity.class);
        intent.putExtra("class_type", class_type);
        context.startActivity(intent);
    }

    public static void startShortActivity(Context context) {
        context.startActivity(new Intent(context, CreateShortVideoActivity.class));
    }

    public static void startAssetActivity(Context context) {
        context.startActivity(new Intent(context, MediaAttestActivity.class));
    }

    //启动创作者页面
    public static void startPersonMatrix(Context content, int matrix_id) {
        Intent intent = new Intent(content, PersonalMatrixActivity.class);
        intent.putExtra("matrix_id", matrix_id);
        content.startActivity(intent);
    }

    public static void startTopicActivity(Context context, String stringType, int id, String topic_name) {
        // ShortClassActivity receives the type, the int id and the topic name under the keys
        // class_type, id and title.
        Intent intent = new Intent(context, ShortClassActivity.class);

        intent.putExtra("class_type", stringType);
        intent.putExtra("id", id);
        intent.putExtra("title", topic_name);

        context.startActivity(intent);
    }

    public static void startAttentManager(Context context, int viewType) {
        Intent intent = new Intent(context, ConcerMoreActivity.class);
        intent.putExtra("view_type", viewType);
        context.startActivity(intent);
    }


    public static void startAtlas(Context context, String class_type) {
        Intent intent = new Intent(context, PostMediaActivity.class);
        intent.putExtra("class_type", class_type);
        context.startActivity(intent);
    }

    public static void startManuscript(Context context) {
        Intent intent = new Intent(context, ManuscriptActivity.class);
        context.startActivity(intent);
    }
}
