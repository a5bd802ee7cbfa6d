/*
 * Generic list adapter that serves items from a list given at construction and leaves row binding
 * to subclasses. getView gets a CommonViewHolder for the layout, which may reuse convertView, then
 * hands it and the item at that position to bindView and returns the holder's view.
 */
package com.zenvono.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BindingAdapter<T> extends BaseAdapter{
    
	private Context context;
	/**
	 * Stored as given and read on every getCount and getItem call, so it must not be null.
	 */
	private List<T> items;
	
	private int layoutRes;
	
	public BindingAdapter(Context context, int layoutRes, List<T> items){
		this.context = context;
		this.layoutRes = layoutRes;
		this.items = items;
	}
	
	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder viewHolder = CommonViewHolder.get(context, position, layoutRes, convertView);
		bindView(viewHolder,getItem(position));
		return viewHolder.getItemView();
	}
	
	public abstract void bindView(CommonViewHolder viewHolder, T t);
	
}
