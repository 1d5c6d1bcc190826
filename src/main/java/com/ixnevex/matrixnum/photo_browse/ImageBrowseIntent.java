package com.ixnevex.matrixnum.photo_browse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Opens ImageBrowseActivity. PARAM_FLAG_ENUM is the extra naming the source: 0 remote list,
 * 1 remote single, 2 resource list, 3 resource single, 4 Uri list, 5 Uri single.
 */
public class ImageBrowseIntent {
    public static final String PARAM_FLAG_ENUM = "param_flag_enum";

    /**
     * Shows the pictures at the given URLs, starting at position.
     */
    public static void showUrlImageBrowse(Context context, ArrayList<String> urls, int position) {
        DataServer.getInstance().setImageUrlList(urls);
        DataServer.getInstance().setPosition(position);
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra(PARAM_FLAG_ENUM, ImageBrowseActivity.FLAG_ENUM[0]);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
