package com.ixnevex.matrixnum.photo_browse;

import android.net.Uri;

import java.util.List;

/**
 * Hands the images to show over to ImageBrowseActivity, which reads the ones its
 * ImageBrowseIntent.PARAM_FLAG_ENUM flag names. Only the URL list and position are filled so far
 * (ImageBrowseIntent.showUrlImageBrowse); the other sources stay empty until a caller needs them.
 */
public class DataServer {
    private static volatile DataServer instance;

    private List<String> imageUrlList;
    private String imageUrl;
    private List<Integer> imageResIdList;
    private int imageResId;
    private List<Uri> imageUriList;
    private Uri imageUri;
    /** The page shown first in the multi-image cases. */
    private int position;

    private DataServer() {
    }

    public static DataServer getInstance() {
        if (instance == null) {
            synchronized (DataServer.class) {
                if (instance == null) {
                    instance = new DataServer();
                }
            }
        }
        return instance;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Integer> getImageResIdList() {
        return imageResIdList;
    }

    public int getImageResId() {
        return imageResId;
    }

    public List<Uri> getImageUriList() {
        return imageUriList;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
