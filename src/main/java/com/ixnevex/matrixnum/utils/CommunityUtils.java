/*
 * Handles actions on one community post: toggling its like through the API and opening its images
 * in a full-screen browser. micPraise locks the like button, requires a logged-in user, sends
 * likeMic on an IO thread, then on the main thread updates micInfos.isLike, swaps the icon,
 * reports to the callback and Track, and unlocks the button. showImageBigView passes either a
 * supplied URL list or the post's own comma-separated images to ImageBrowseIntent. The
 * one-argument constructor leaves micInfos null, so micPraise and showImageBigView with a null
 * list need the two-argument constructor.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.ixnevex.matrixnum.network.Api;
import com.ixnevex.matrixnum.photo_browse.ImageBrowseIntent;
import com.pelnelix.ventures.bean.TMUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunityUtils {
    private MicInfos micInfos;
    private Context mContext;

    public CommunityUtils(Context context) {
        this.mContext = context;
    }

    public CommunityUtils(MicInfos micInfos, Context context) {
        this.micInfos = micInfos;
        this.mContext = context;
    }

    /**
     * 点赞
     */

    public void micPraise(final ImageView ivMicPraise, final MicPraiseCallBack praiseCallBack) {
        // Disabling the button blocks a second tap from sending a duplicate request; the no-login,
        // success and error paths each re-enable it.
        ivMicPraise.setEnabled(false);
        TMUser tmUser = UITools.toLogin(mContext);
        if (tmUser == null) {
            ivMicPraise.setEnabled(true);
            return;
        }
        long userId = tmUser.getMember_id();
        Api.getInstance().service.likeMic(micInfos.id, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mMicLikeResp -> {
                    // If dataResp is null, isLike keeps its old value, so the icon and callback
                    // below repeat the previous state.
                    if (mMicLikeResp.dataResp != null) {

                        micInfos.isLike = mMicLikeResp.dataResp.likeId;

                    }
                    String user_img = "";
                    if (!TextUtils.isEmpty(tmUser.getHead_pic())) {
                        // A relative avatar path gets ServerConfig.VERSION_URL in front, a value
                        // containing "http" is used as is, and no avatar leaves an empty string
                        // for the callback.
                        if (!tmUser.getHead_pic().contains("http")) {
                            user_img = ServerConfig.VERSION_URL + tmUser.getHead_pic();
                        } else {
                            user_img = tmUser.getHead_pic();
                        }
                    }
                    // Only 1 counts as liked; every other value takes the unlike branch.
                    if (micInfos.isLike == 1) {
                        praiseCallBack.onLike(user_img);
                        ivMicPraise.setImageResource(R.mipmap.ic_matrix_iv_heart_like);


                        // The long id is narrowed to int for tracking.
                        Track.like((int) micInfos.id);


                    } else {
                        praiseCallBack.onDisLike(user_img);
                        ivMicPraise.setImageResource(R.mipmap.matrix_media_iv_heart);
                        /**
                         * 统计取消点赞动作
                         */
                        Track.disLike((int) micInfos.id);

                    }

                    ivMicPraise.setEnabled(true);

                }, throwable -> {
                    // On failure, isLike and the icon are left unchanged and only the button is
                    // unlocked.
                    throwable.printStackTrace();
                    ivMicPraise.setEnabled(true);
                });
    }
    /**
     * 分享互动列表
     * */
    public void shareMic(){

    }

    /**
     * 查看大图
     */
    public void showImageBigView(ImageView ivShow, List<String> imgs, int position) {
        // position is the index of the image to open first within the list built here.
        ArrayList<String> ims = new ArrayList<>();
        if (imgs == null) {
            String[] item = micInfos.img.split(",");
            // split can return an empty array, for example for "," or ",,", in which case nothing
            // opens.
            if (item.length < 1) {
                return;
            }
            Collections.addAll(ims, item);
        } else {
            ims.addAll(imgs);
        }

        ImageBrowseIntent.showUrlImageBrowse(ivShow.getContext(), ims, position);
    }

    /**
     * 点赞回调
     */

    public interface MicPraiseCallBack {
        void onLike(String userImg);

        void onDisLike(String userImg);
    }


}
