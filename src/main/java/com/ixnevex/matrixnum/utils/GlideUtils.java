/*
 * Loads images from a URL into an ImageView with Glide, each method using its own RequestOptions
 * stored in a static field. The options are built on a method's first call and reused by every
 * later call. Most of them set one resource as the placeholder, fallback and error image, and add
 * a circle crop or a rounded-corner transform. loadCenCropTop sets no placeholder and retries with
 * a plain load if setup throws.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.matrixnum.R;

public class GlideUtils {
    /**
     * Each options field starts out null and is filled by the first call of its method. Later
     * calls share that instance, including any Context-dependent transform built on the first
     * call.
     */
    private static RequestOptions circleOptions = null;
    private static RequestOptions headOptions = null;
    private static RequestOptions conrnerOptions = null;
    private static RequestOptions nornalOptions = null;
    private static RequestOptions circleCenCrop = null;
    private static RequestOptions circleCenCropTop = null;

    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        if (circleOptions == null) {
            // The circle crop is applied after Glide's default scaling, and the icon resource
            // stands in while loading, for a null URL and on error.
            circleOptions = new RequestOptions()
                    .placeholder(R.mipmap.matrix_iv_icon)
                    .fallback(R.mipmap.matrix_iv_icon)
                    .error(R.mipmap.matrix_iv_icon)
                    .circleCrop();
        }
        Glide.with(context).load(url).apply(circleOptions).into(imageView);
    }

    public static void loadCornerImage(Context context, String url, ImageView imageView) {
        if (conrnerOptions == null) {
            // The radius of 20 is handed to Glide's RoundedCorners as a pixel value, with no dp
            // conversion, so its visible size varies with screen density.
            conrnerOptions = new RequestOptions()
                    .placeholder(R.mipmap.matrix_iv_default)
                    .fallback(R.mipmap.matrix_iv_default)
                    .error(R.mipmap.matrix_iv_default)
                    .transform(new RoundedCorners(20));
        }
        Glide.with(context).load(url).apply(conrnerOptions).into(imageView);
    }

    public static void nornalImage(Context context, String url, ImageView imageView) {
        // Options with placeholder, fallback and error images only, so the ImageView's own scale
        // type decides the fit.
        if (nornalOptions == null) {
            nornalOptions = new RequestOptions()
                    .placeholder(R.mipmap.matrix_iv_default)
                    .fallback(R.mipmap.matrix_iv_default)
                    .error(R.mipmap.matrix_iv_default);
        }
        Glide.with(context).load(url).apply(nornalOptions).into(imageView);
    }

    public static void loadCenCrop(Context context, String url, ImageView imageView) {
        if (circleCenCrop == null) {
            // GlideRoundTransform is created with the Context of the first call and kept for all
            // later calls.
            circleCenCrop = new RequestOptions()
                    .placeholder(R.mipmap.matrix_iv_default)
                    .fallback(R.mipmap.matrix_iv_default)
                    .error(R.mipmap.matrix_iv_default)
                    .transform(new GlideRoundTransform(context,10));
        }
        Glide.with(context).load(url).apply(circleCenCrop).into(imageView);
    }

    public static void loadHeadImage(Context context, String url, ImageView imageView) {
        if (headOptions == null) {
            // Uses a drawable circle background as the placeholder, fallback and error image
            // instead of the mipmap used by the other loaders.
            headOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_matrix_circle_bg)
                    .fallback(R.drawable.ic_matrix_circle_bg)
                    .error(R.drawable.ic_matrix_circle_bg)
                    .circleCrop();
        }
        Glide.with(context).load(url).apply(headOptions).into(imageView);
    }

    public static void loadCenCropTop(Context context, String url, ImageView imageView) {
        try {
            if (circleCenCropTop == null) {
                // CenterCrop runs first, then only the top corners are rounded. The radius is 8
                // converted by UITools.dip2px with the first caller's Context.
                circleCenCropTop = new RequestOptions()
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransform(context, UITools.dip2px(context, 8f), RoundedCornersTransform.CornerType.TOP)));
            }
            Glide.with(context).load(url).apply(circleCenCropTop).into(imageView);
        } catch (Exception e) {
            // Any exception while building the options or starting the load falls back to a plain
            // load with Glide's defaults. An exception from that retry reaches the caller.
            e.printStackTrace();
            Glide.with(context).load(url).into(imageView);
        }
    }
}
