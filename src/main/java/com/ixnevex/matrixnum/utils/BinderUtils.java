/*
 * Registers one-to-many item binders on MultiTypeAdapter instances for the matrix list screens. In
 * each method, register(...).to(...) lists binders in order, and the withLinker lambda returns an
 * index into that list, so every number a linker returns must stay in step with the binder order
 * beside it. matrixBinder and matrixBinderMedia lay out news items, matrixBinderManuscript handles
 * manuscript requests, horizonBinder and attentionBinder handle grid and follow sections, and
 * registerCommunityBinder handles community posts. Grid binders report changes through the static
 * upDataBinder, which registerCallBck sets and distoryCallBck clears. getNavigateType maps a
 * content type code to a label and icon.
 */
package com.ixnevex.matrixnum.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.ManusItems;
import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.bean.MicInfos;
import com.ixnevex.matrixnum.bean.TemplateConf;
import com.ixnevex.matrixnum.binder.AdvCommunityBigBinder;
import com.ixnevex.matrixnum.binder.AdvCommunityFlipperBinder;
import com.ixnevex.matrixnum.binder.AdvertisBigBinder;
import com.ixnevex.matrixnum.binder.AdvertisFlipperBinder;
import com.ixnevex.matrixnum.binder.AttentionGridBinder;
import com.ixnevex.matrixnum.binder.Class0ImageBinder;
import com.ixnevex.matrixnum.binder.ClassAtlasBinder;
import com.ixnevex.matrixnum.binder.ClassCommunityBinder;
import com.ixnevex.matrixnum.binder.ClassImgTBinder;
import com.ixnevex.matrixnum.binder.ClassLeftBinder;
import com.ixnevex.matrixnum.binder.ClassLiveBinder;
import com.ixnevex.matrixnum.binder.ClassRightBinder;
import com.ixnevex.matrixnum.binder.ClassTop0ImageBinder;
import com.ixnevex.matrixnum.binder.ClassTop3ImgBinder;
import com.ixnevex.matrixnum.binder.ClassTopBigBinder;
import com.ixnevex.matrixnum.binder.ClassTopRightBinder;
import com.ixnevex.matrixnum.binder.ClassVideoBinder;
import com.ixnevex.matrixnum.binder.Community1Binder;
import com.ixnevex.matrixnum.binder.Community2Binder;
import com.ixnevex.matrixnum.binder.CommunityMoreBinder;
import com.ixnevex.matrixnum.binder.ConcernedBinder;
import com.ixnevex.matrixnum.binder.ManuscriptOneBinder;
import com.ixnevex.matrixnum.binder.ManuscriptZeroBinder;
import com.ixnevex.matrixnum.binder.MatrixBannerBinder;
import com.ixnevex.matrixnum.binder.MaxtrixClassBinder;
import com.ixnevex.matrixnum.binder.QaListBinder;
import com.ixnevex.matrixnum.binder.Round3ImgBinder;
import com.ixnevex.matrixnum.binder.RoundBigBinder;
import com.ixnevex.matrixnum.binder.RoundLeftBinder;
import com.ixnevex.matrixnum.binder.RoundRightBinder;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.MatrixAttenCallback;
import com.ixnevex.matrixnum.config.callBack.OnCommentListener;
import com.ixnevex.matrixnum.config.callBack.OnItemListener;

import me.drakeet.multitype.MultiTypeAdapter;

public class BinderUtils {
    /**
     * Single static listener shared by every grid binder registered here; while it is null, update
     * calls are dropped.
     */
    public static UpDataBinder upDataBinder;

    /**
     * userSelf is passed to every news binder, and matrixId only to QaListBinder; the linker picks
     * one of the ten binders by ad flag, type code and thumbnail count.
     */
    public static void matrixBinder(@NonNull MultiTypeAdapter multiAdapter, BinderViewCallBack binderViewCallBack, int userSelf, int matrixId) {
        multiAdapter.register(Matrixlist.class)
                .to(
                        //新闻列表 =============================================================================================
                        new ClassRightBinder(binderViewCallBack, userSelf),//右视图 ((缺省图模式))
                        new ClassImgTBinder(binderViewCallBack, userSelf),//上视图 (单个上方视图 ((左视图) ||右视图))
                        new ClassVideoBinder(binderViewCallBack, userSelf),//视频视图
                        new ClassLiveBinder(binderViewCallBack, userSelf),//直播视图
                        new ClassAtlasBinder(binderViewCallBack, userSelf),//图集视图
                        new QaListBinder(binderViewCallBack, userSelf, matrixId),//问答视图
                        new Class0ImageBinder(binderViewCallBack, userSelf),//文字视图
                        new AdvertisBigBinder(),//banner广告
                        new AdvertisFlipperBinder(),//翻牌广告
                        new ClassCommunityBinder(binderViewCallBack, userSelf)//互动模式
                ).withLinker((index, matrixBean) -> {
            // The default 6 selects Class0ImageBinder, the text-only layout, and also covers any
            // type code not matched below, for example type 3.
            int i = 6;
            // The ad flag is checked before type, so an ad item with type 4 still gets an ad
            // binder.
            if (matrixBean.isAdv == 1) {
                if ("SLIDE".equals(matrixBean.style)) {
                    i = 8;//翻牌广告
                } else {
                    i = 7;//banner广告
                }
            } else if (matrixBean.type == 1) {
                if (TextUtils.isEmpty(matrixBean.thumbnail)) {
                    i = 6;//文本样式
                } else {
                    // thumbnail is a comma-separated list, so "a.jpg" gives one part and index 0
                    // (ClassRightBinder), while "a.jpg,b.jpg" gives two parts and index 1
                    // (ClassImgTBinder); split drops trailing empty parts, so "a.jpg," also counts
                    // as one.
                    String[] item = matrixBean.thumbnail.split(",");
                    if (item.length == 1) {
                        i = 0;//单图样式
                    } else {
                        i = 1;//多图样式
                    }
                }
            } else if (matrixBean.type == 4) {
                i = 2;//视频样式
            } else if (matrixBean.type == 10) {
                i = 3;//直播样式
            } else if (matrixBean.type == 2) {
                i = 4;//图集样式
            } else if (matrixBean.type == 11) {// 问答列表样式
                i = 5;
            } else if (matrixBean.type == 12) {// 交互（投票）样式
                // Index 9 is ClassCommunityBinder, the last entry in the list above.
                i = 9;
            }
            return i;
        });
    }

    /**
     * Chooses among eleven binders by ad flag, image count and templateConf.style; a non-ad item
     * with an unknown style falls back to index 0, ClassLeftBinder.
     */
    public static void matrixBinderMedia(@NonNull MultiTypeAdapter multiAdapter) {
        multiAdapter.register(Matrixlist.class)
                .to(
                        new ClassLeftBinder(), //左图
                        new ClassTop0ImageBinder(), //顶部无图
                        new ClassTop3ImgBinder(), //顶部3图
                        new ClassTopRightBinder(), //右图
                        new ClassTopBigBinder(),  //大图
                        new AdvertisBigBinder(),//banner广告
                        new AdvertisFlipperBinder(),//翻牌广告
                        new RoundLeftBinder(),     //大图  左策圆角
                        new RoundRightBinder(),   //大图 右策圆角
                        new Round3ImgBinder(),    //3图 圆角
                        new RoundBigBinder()      //大图  样式
                ).withLinker((index, matrixBean) -> {
            int i;
            if (matrixBean.isAdv == 1) {
                // SLIDE ads get 6 (AdvertisFlipperBinder); any other ad gets 5
                // (AdvertisBigBinder).
                i = "SLIDE".equals(matrixBean.style) ? 6 : 5;
            } else {
                TemplateConf mMedia = matrixBean.templateConf;
                //无图文样式  left
                if (TextUtils.isEmpty(matrixBean.thumbnail) || matrixBean.templateConf == null) {
                    i = 1;//无图文 样式
                } else {
                    //有图文样式
                    String[] imgItem = matrixBean.thumbnail.split(",");
                    // With several images, the standard styles map to 2 (ClassTop3ImgBinder) and
                    // the round styles to 9 (Round3ImgBinder), so "a,b,c" with "round_big_169"
                    // gives 9.
                    if (imgItem.length > 1) {// 三图样式  right
                        if ("news_list".equals(mMedia.style) || "news_right_img".equals(mMedia.style)
                                || "news_big_img".equals(mMedia.style)) {//三图标准模板
                            i = 2;
                        } else if ("round_left_43".equals(mMedia.style) || "round_right_43".equals(mMedia.style)
                                || "round_big_169".equals(mMedia.style)) {//三图圆角模板
                            i = 9;
                        } else {
                            i = 0;
                        }
                    } else { //有图文  大图样式
                        // With a single image, each style maps to its own binder: news_list 0,
                        // news_right_img 3, news_big_img 4, round_left_43 7, round_right_43 8,
                        // round_big_169 10.
                        if ("news_list".equals(mMedia.style)) {
                            i = 0;//左图样式
                        } else if ("news_right_img".equals(mMedia.style)) {
                            i = 3;//右图样式
                        } else if ("news_big_img".equals(mMedia.style)) {
                            i = 4;//大图样式
                        } else if ("round_left_43".equals(mMedia.style)) {
                            i = 7;//大图
                        } else if ("round_right_43".equals(mMedia.style)) {
                            i = 8;//大图
                        } else if ("round_big_169".equals(mMedia.style)) {
                            i = 10;//大图
                        } else {
                            i = 0;
                        }
                    }
                }
            }
            return i;
        });
    }

    //稿件申请列表
    public static void matrixBinderManuscript(@NonNull MultiTypeAdapter multiAdapter, OnItemListener listener) {
        // An item with an empty or null img maps to 1 (ManuscriptZeroBinder); one with an image
        // maps to 0 (ManuscriptOneBinder).
        multiAdapter.register(ManusItems.class)
                .to(
                        //稿件申请列表
                        new ManuscriptOneBinder(listener),
                        new ManuscriptZeroBinder(listener)
                ).withLinker((index, manusItems) ->
                TextUtils.isEmpty(manusItems.img) ? 1 : 0);
    }

    public static void horizonBinder(@NonNull MultiTypeAdapter multiAdapter) {
        // The second AttentionGridBinder argument is 0 here and 1 in attentionBinder; both
        // callbacks forward to the static upDataBinder.
        multiAdapter.register(MatixDataBean.class)
                .to(
                        new AttentionGridBinder(new MatrixAttenCallback() {
                            @Override
                            public void update() {
                                // Reads the static field at update time rather than at
                                // registration, so a listener registered later is still reached.
                                if (upDataBinder != null) upDataBinder.updata();
                            }
                        }, 0),
                        new MatrixBannerBinder(),
                        new MaxtrixClassBinder()
                )
                .withLinker((index, matixDataBean) -> {
                    // "recommend" and any unknown style give 0 (AttentionGridBinder); templateConf
                    // is read without a null check, so each item needs one.
                    int i = 0;
                    if ("banner".equals(matixDataBean.templateConf.style)) {
                        i = 1;
                    } else if ("field".equals(matixDataBean.templateConf.style)) {
                        i = 2;
                    } else if ("recommend".equals(matixDataBean.templateConf.style)) {
                        i = 0;//推荐
                    }
                    return i;
                });
    }

    /**
     * Two binders: AttentionGridBinder for "everyone" and ConcernedBinder for "follow".
     */
    public static void attentionBinder(@NonNull MultiTypeAdapter multiAdapter) {
        multiAdapter.register(MatixDataBean.class)
                .to(
                        new AttentionGridBinder(new MatrixAttenCallback() {
                            @Override
                            public void update() {
                                if (upDataBinder != null) upDataBinder.updata();
                            }
                        }, 1),
                        new ConcernedBinder()
                )
                .withLinker((index, matrixBean) -> {
                    // Styles other than "follow" fall back to 0, the grid binder.
                    int i = 0;
                    if ("everyone".equals(matrixBean.templateConf.style)) {
                        i = 0;//大家都在关注
                    } else if ("follow".equals(matrixBean.templateConf.style)) {
                        i = 1;//我关注的人
                    }

                    return i;
                });
    }


    /**
     * Community posts go to single, double or multi-image binders, with two ad binders after them.
     */
    public static void registerCommunityBinder(@NonNull final MultiTypeAdapter multiAdapter, OnCommentListener commentListener) {
        multiAdapter.register(MicInfos.class)
                .to(
                        new Community1Binder(commentListener),
                        new Community2Binder(commentListener),
                        new CommunityMoreBinder(commentListener),
                        new AdvCommunityBigBinder(),//banner广告
                        new AdvCommunityFlipperBinder()//翻牌广告
                )
                .withLinker((index, micInfos) -> {
                    int i;
                    if (micInfos.isAdv == 1) {
                        if ("SLIDE".equals(micInfos.style)) {
                            i = 4;//翻牌广告
                        } else {
                            i = 3;//banner广告
                        }
                    } else {
                        // For non-ad posts img must be non-null: "a,b" gives 2 parts and index 1
                        // (Community2Binder), three or more parts give 2 (CommunityMoreBinder),
                        // and "a" or "" gives 1 part and index 0 (Community1Binder).
                        String[] item = micInfos.img.split(",");
                        if (item.length == 2) {//两图
                            i = 1;
                        } else if (item.length >= 3) {//三图
                            i = 2;
                        } else {//单图
                            i = 0;
                        }
                    }
                    return i;
                });


    }


    /**
     * 注册回调
     */
    public static void registerCallBck(UpDataBinder updata) {
        // Replaces any earlier listener, since only one is held at a time.
        upDataBinder = updata;
    }

    /**
     * 销毁回调
     */

    public static void distoryCallBck() {
        // After this, grid updates go nowhere until registerCallBck is called again.
        upDataBinder = null;
    }


    /**
     * Returns null for any code other than 4, 10, 2 or 11, including 1 for plain news, so callers
     * must handle null.
     */
    public static Type getNavigateType(Matrixlist matrixlist) {
        Type tp = null;
        int type = matrixlist.type;
        if (type == 4) {
            tp = new Type("视频", R.mipmap.matrix_item_type_shipin);
        } else if (type == 10) {
            tp = new Type("拍客", R.mipmap.matrix_item_type_paike);
        } else if (type == 2) {
            tp = new Type("图集", R.mipmap.matrix_item_type_tuji);
        } else if (type == 11) {
            tp = new Type("问答", R.mipmap.matrix_item_type_wenda);
        }
        return tp;
    }

    public interface UpDataBinder {
        void updata();
    }


    /**
     * NavigateType
     */
    public static class Type {
        public String name;
        public int resId;

        /**
         * Package-private, so code outside this package gets instances only from getNavigateType.
         */
        Type(String name, int resId) {
            this.resId = resId;
            this.name = name;
        }
    }


}
