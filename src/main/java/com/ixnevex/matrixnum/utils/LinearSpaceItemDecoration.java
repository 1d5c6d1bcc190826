/*
 * Adds uniform spacing around RecyclerView items as item offsets and draws nothing. The
 * orientation, checked in the constructor, picks the layout. Vertical lists pad the left, right
 * and top of each item, and horizontal lists pad the left of each item. The last item also gets
 * the closing edge, bottom or right. The gap size is the value UITools.dip2px returns for the
 * dividerHeight argument, fixed at construction.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * Current orientation. Either HORIZONTAL_LIST or VERTICAL_LIST.
     */
    private int mOrientation;
    private int mDividerHeight = 20;

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    private int itemLength = 0;

    public LinearSpaceItemDecoration(Context context, int orientation, int dividerHeight) {
        mOrientation = orientation;
        mDividerHeight = UITools.dip2px(context, dividerHeight);
        // setOrientation throws IllegalArgumentException for any value other than HORIZONTAL_LIST
        // or VERTICAL_LIST, so a bad orientation makes construction fail.
        setOrientation(orientation);
    }

    public LinearSpaceItemDecoration(Context context, int orientation, int dividerHeight, int itemLength) {
        mOrientation = orientation;
        mDividerHeight = UITools.dip2px(context, dividerHeight);
        this.itemLength = itemLength;
        setOrientation(orientation);
    }

    private void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The count is read again from the adapter on every call, so the last-item test follows
        // inserts and removals.
        itemLength = parent.getAdapter().getItemCount();
        if (mOrientation == VERTICAL_LIST) {

            // Vertical lists give every item left, right and top insets, and only the last item
            // also gets a bottom inset. For example, 10 dp puts a 10 dp gap above the first item.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(mDividerHeight, mDividerHeight, mDividerHeight, 0);
            } else if (parent.getChildAdapterPosition(view) == itemLength - 1) {
                outRect.set(mDividerHeight, mDividerHeight, mDividerHeight, mDividerHeight);
            } else {
                outRect.set(mDividerHeight, mDividerHeight, mDividerHeight, 0);
            }
        } else {
            // With a gap of 8, each horizontal item gets 8 on its left and the last one also gets
            // 8 on its right; no item gets top or bottom space.
            if(parent.getChildAdapterPosition(view) == itemLength - 1){
                outRect.set(mDividerHeight, 0, mDividerHeight,  0);
            }else {
                outRect.set(mDividerHeight, 0, 0,  0);
            }

        }
    }
}
