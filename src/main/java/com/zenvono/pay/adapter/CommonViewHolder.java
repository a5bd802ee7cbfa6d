/*
 * Inflates a row layout once and stores itself in the row view's tag, so get can recover the same
 * holder from a recycled view and only update its position. findView looks each child up by id
 * once and then serves it from the cache.
 */
package com.zenvono.pay.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

public class CommonViewHolder {
    //A SparseArray for holding view objects
    private SparseArray<View> views;
    private int position;
    private View itemView;

    public CommonViewHolder(Context context, int position, int layoutResId, View convertView) {
        this.position = position;
        itemView = LayoutInflater.from(context).inflate(layoutResId, null);
        views = new SparseArray<View>();
        // get casts this tag back to a holder, so a recycled view must come from this constructor.
        itemView.setTag(this);
    }

    public View getItemView() {
        return itemView;
    }

    public static CommonViewHolder get(Context context, int position, int layoutResId, View convertView){
        if(convertView == null){
            return new CommonViewHolder(context,position,layoutResId,convertView);
        }else{
            CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    public <T extends View> T findView(int viewId){
        View view = views.get(viewId);
        // A miss costs one findViewById walk of the row. Every later call with the same id returns
        // the cached view.
        if(view == null){
            view = itemView.findViewById(viewId);
            views.put(viewId,view);    //添加到本地集合
        }
        return (T)view;
    }
}
