/*
 * Binds Matrixlist items to the text-only layout matrix_item_zero_img, reusing BaseViewHolder for
 * every field and click. The callback and userSelf passed to the constructor are handed to each
 * holder it creates, where only the more-button dialog uses them.
 */
package com.ixnevex.matrixnum.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;

import me.drakeet.multitype.ItemViewBinder;

public class Class0ImageBinder extends ItemViewBinder<Matrixlist, Class0ImageBinder.Image0ViewHolder> {
    private BinderViewCallBack viewCallBack;
    private int userSelf = 0;
    public Class0ImageBinder(BinderViewCallBack viewCallBack,int userSelf){
        this.viewCallBack=viewCallBack;
        this.userSelf=userSelf;
    }
    @NonNull
    @Override
    protected Image0ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Image0ViewHolder(inflater.inflate(R.layout.matrix_item_zero_img, parent, false),userSelf,viewCallBack);
    }



    @Override
    protected void onBindViewHolder(@NonNull Image0ViewHolder holder, @NonNull Matrixlist item) {
        // The item must be stored before setView, which reads it; the click listeners read it
        // again later.
        holder.matrixlist=item;
        holder.setView();
    }

    /**
     * Adds no views or behaviour of its own to BaseViewHolder.
     */
    class Image0ViewHolder extends BaseViewHolder{


        public Image0ViewHolder(View item, int userSelf, BinderViewCallBack viewCallBack) {
            super(item,userSelf,viewCallBack);
        }

    }
}
