package com.ixnevex.banner;

import android.support.v4.view.ViewPager;

import com.ixnevex.banner.transformer.CubeInTransformer;
import com.ixnevex.banner.transformer.CubeOutTransformer;
import com.ixnevex.banner.transformer.RotateDownTransformer;
import com.ixnevex.banner.transformer.RotateUpTransformer;
import com.ixnevex.banner.transformer.ScaleInOutTransformer;
import com.ixnevex.banner.transformer.StackTransformer;
import com.ixnevex.banner.transformer.ZoomInTransformer;

/**
 * The page animations for {@link Banner#setBannerAnimation(Class)}.
 */
public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> CubeIn = CubeInTransformer.class;
    public static Class<? extends ViewPager.PageTransformer> CubeOut = CubeOutTransformer.class;
    public static Class<? extends ViewPager.PageTransformer> RotateDown = RotateDownTransformer.class;
    public static Class<? extends ViewPager.PageTransformer> RotateUp = RotateUpTransformer.class;
    public static Class<? extends ViewPager.PageTransformer> ScaleInOut = ScaleInOutTransformer.class;
    public static Class<? extends ViewPager.PageTransformer> Stack = StackTransformer.class;
    public static Class<? extends ViewPager.PageTransformer> ZoomIn = ZoomInTransformer.class;
}
