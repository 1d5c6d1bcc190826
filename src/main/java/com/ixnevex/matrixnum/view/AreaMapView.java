/*
 * Draws a clickable region map over a background image: each area read from resource arrays is
 * placed at a point given as fractions of the view's measured width and height, marked with a
 * bitmap and labelled with its name. Drawing records each marker's bounds in its AreaMapData, and
 * a touch release inside those bounds selects that area, passes its code to the listener and
 * redraws. Unselected markers are drawn in black first, and the selected one is drawn last in
 * white with its own bitmaps so it sits on top. The area whose code equals HU_HE_HAO_TE_CODE uses
 * a second pair of bitmaps placed to the right of its point instead of above it.
 */
package com.ixnevex.matrixnum.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.AreaMapData;
import com.ixnevex.matrixnum.utils.UITools;

import java.util.ArrayList;
import java.util.List;

/**
 * 内蒙的地区地图
 */

public class AreaMapView extends View {
    private Paint mPaint;//画笔
    private Bitmap defaultBitMap;//默认图形
    private Bitmap checkBitMap;//选中图形

    /**
     * Label size in dp, converted to pixels once in the constructor.
     */
    private float fontSize=12;
    /**
     * Filled once by loadData; draw then fills in each entry's hit bounds.
     */
    private List<AreaMapData> mapDatas=new ArrayList<>();

    private OnViewClickListener onViewClickListener;

    private Bitmap defaultBitMap2;//默认的另一种图形图形
    private Bitmap checkBitMap2;//选中的另一种图形图形

    private static final int HU_HE_HAO_TE_CODE =150100; //呼和浩特

    /**
     * Code of the selected area; it starts on HU_HE_HAO_TE_CODE and changes on touch.
     */
    private int checkCode=HU_HE_HAO_TE_CODE;

    private Context mContext;

    public AreaMapView(Context context) {
        this(context,null);
    }

    public AreaMapView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AreaMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        mPaint=new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(UITools.dip2px(context,fontSize));
        setBackgroundResource(R.mipmap.matrix_image_area);

        checkBitMap=BitmapFactory.decodeResource(getResources(), R.mipmap.matrix_map_check_bg);
        // The selected marker is stretched 1.5 times wider and 1.2 times taller, so 40 by 50 px
        // becomes 60 by 60 px.
        int newWidth= (int) (checkBitMap.getWidth()*1.5);
        int newHeight= (int) (checkBitMap.getHeight()*1.2);
        checkBitMap= imageScale(checkBitMap,newWidth,newHeight);//扩大

        defaultBitMap=BitmapFactory.decodeResource(getResources(), R.mipmap.matrix_map_default_bg);
        defaultBitMap2=BitmapFactory.decodeResource(getResources(), R.mipmap.matrix_map_default_bg2);
        checkBitMap2=BitmapFactory.decodeResource(getResources(), R.mipmap.matrix_map_check_bg2);
        loadData();
    }
    /**
     * 图片缩放
     * @param bitmap 对象
     * @param dst_w 宽度
     * @param dst_h 高度
     * @return Bitmap 对象
     */
    private Bitmap imageScale( Bitmap bitmap, int dst_w, int dst_h) {
        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();
        // Separate horizontal and vertical factors let the aspect ratio change; going from 40 to
        // 60 gives a factor of 1.5.
        float scale_w = ((float) dst_w) / src_w;
        float scale_h = ((float) dst_h) / src_h;
        Matrix matrix = new Matrix();
        matrix.postScale(scale_w, scale_h);
        // Builds a new bitmap scaled by the matrix with filtering on.
        Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);
        return dstbmp;
    }
    /**
     * 加载数据
     */
    private void loadData() {
        String[] areaNames=mContext.getResources().getStringArray(R.array.matrix_neimeng_area_name);
        String[] wScale=mContext.getResources().getStringArray(R.array.matrix_neimeng_width_scale);
        String[] hScale=mContext.getResources().getStringArray(R.array.matrix_neimeng_height_scale);
        int[] cityId=getResources().getIntArray(R.array.matrix_neimeng_city_code);
        // The four arrays are read in parallel by index, so the scale and code arrays need at
        // least as many entries as the name array; a scale string that is not a number makes
        // Float.parseFloat throw.
        for(int i=0;i<areaNames.length;i++){
            AreaMapData mapData=new AreaMapData();
            mapData.setAreaName(areaNames[i]);
            mapData.setWidthScale(Float.parseFloat(wScale[i]));
            mapData.setHeightScale(Float.parseFloat(hScale[i]));
            mapData.setAreaCode(cityId[i]);
            mapDatas.add(mapData);
        }
    }
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(mapDatas.size()>0){
            AreaMapData checkData=null;
            for(AreaMapData checkArea:mapDatas){
                // Converts the fractions to pixels; a widthScale of 0.25 on an 800 px wide view
                // puts the point at x 200.
                float w=checkArea.getWidthScale()*getMeasuredWidth();
                float h=checkArea.getHeightScale()*getMeasuredHeight();
                if(checkCode==checkArea.getAreaCode()){
                    // The selected area is remembered and skipped here so it can be drawn after
                    // all the others.
                    checkData=checkArea;
                }else{
                    mPaint.setColor(Color.BLACK);
                    if(HU_HE_HAO_TE_CODE ==checkArea.getAreaCode()){
                        float left=w;
                        // This marker starts at the point and is centred vertically on it, with
                        // its label to the right.
                        float top=h-defaultBitMap2.getHeight()/2.0F;
                        canvas.drawBitmap(defaultBitMap2, left, top, mPaint);//在地图中心点绘图片
                        float textY=h;
                        canvas.drawText(checkArea.getAreaName(),w+defaultBitMap2.getWidth()/2.0F+5,textY+8,mPaint);

                        // These saved bounds are what onTouchEvent tests against, so touches are
                        // matched to the positions from the last draw.
                        checkArea.setLeft(left);
                        checkArea.setTop(top);
                        checkArea.setRight(left+defaultBitMap2.getWidth());
                        checkArea.setBottom(top+defaultBitMap2.getHeight());
                    }else{
                        // Ordinary markers are centred horizontally on the point with their bottom
                        // edge on it.
                        float left=w-defaultBitMap.getWidth()/2.0F;
                        float top=h-defaultBitMap.getHeight();
                        canvas.drawBitmap(defaultBitMap, left, top, mPaint);//在地图中心点绘图片
                        float textY=h-defaultBitMap.getHeight()/2.0F;
                        canvas.drawText(checkArea.getAreaName(),w,textY+5,mPaint);

                        checkArea.setLeft(left);
                        checkArea.setTop(top);
                        checkArea.setRight(w+defaultBitMap.getWidth()/2.0F);
                        checkArea.setBottom(h+defaultBitMap.getHeight()/2.0F);

                    }
                }
            }
            if(checkData !=null){ //最后绘制选择的view，以免那图片遮住效果
                float w=checkData.getWidthScale()*getMeasuredWidth();
                float h=checkData.getHeightScale()*getMeasuredHeight();
                // The paint is switched to white here only; the loop above sets it back to black
                // for the other labels on the next draw.
                mPaint.setColor(Color.WHITE);
                if(HU_HE_HAO_TE_CODE ==checkData.getAreaCode()){
                    float left=w;
                    float top=h-checkBitMap2.getHeight()/2.0F;
                    canvas.drawBitmap(checkBitMap2, left, top, mPaint);//在地图中心点绘图片
                    float textY=h;
                    canvas.drawText(checkData.getAreaName(),w+checkBitMap2.getWidth()/2.0F+5,textY+8,mPaint);

                    checkData.setLeft(left);
                    checkData.setTop(top);
                    checkData.setRight(left+checkBitMap2.getWidth());
                    checkData.setBottom(top+checkBitMap2.getHeight());
                }else{
                    float left=w-checkBitMap.getWidth()/2.0F;
                    float top=h-checkBitMap.getHeight();
                    canvas.drawBitmap(checkBitMap, left, top, mPaint);//在地图中心点绘图片
                    float textY=h-checkBitMap.getHeight()/2.0F;
                    canvas.drawText(checkData.getAreaName(),w,textY,mPaint);

                    checkData.setLeft(left);
                    checkData.setTop(top);
                    checkData.setRight(w+checkBitMap.getWidth()/2.0F);
                    checkData.setBottom(h+checkBitMap.getHeight()/2.0F);
                }
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action=event.getAction();
        // Only the release is handled; returning true for every event keeps this view receiving
        // the gesture through to ACTION_UP.
        if (action == MotionEvent.ACTION_UP) {
            float mx=event.getX();
            float my=event.getY();
            for(AreaMapData mapData:mapDatas){
                // Strict comparisons mean a touch exactly on an edge misses; where boxes overlap,
                // the first area in list order wins.
                if(mx>mapData.getLeft() && mx<mapData.getRight()
                        && my>mapData.getTop() && my<mapData.getBottom()){
                    checkCode=mapData.getAreaCode();
                    if(onViewClickListener !=null){
                        onViewClickListener.onClick(mapData.getAreaCode());
                    }
                    // Redraws so the new selection moves to the white, top-most marker.
                    invalidate();
                    break;
                }
            }
        }

        return true;
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener{
        void onClick(int areaCode);
    }
}
