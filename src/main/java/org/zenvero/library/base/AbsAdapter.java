/*
 * Generic list adapter base that keeps items in a list, returns them by position and leaves row
 * views to subclasses; the add and clear methods refresh the attached view.
 */
package org.zenvero.library.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsAdapter<T> extends BaseAdapter {
	
	protected Context context;
	protected List<T> listT;
	
	public AbsAdapter(Context context) {
		this.context = context;
		listT = new ArrayList<T>();
	}
	
	/**
	 * Swaps the list reference without notifying, so callers must call notifyDataSetChanged. The
	 * list must not be null, since getCount reads its size.
	 */
	public void setDataList(List<T> dataList) {
		this.listT = dataList;
	}

	public void addItem(T t) {
		if (t != null) {
			listT.add(t);
		}
		notifyDataSetChanged();
	}
	
	public void addAllItem(List<T> list) {
		if (list != null && list.size() > 0) {
			listT.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	public void clearItems() {
		if (listT.size() > 0) {
			listT.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listT.size();
	}

	@Override
	public Object getItem(int locationPos) {
		return listT.get(locationPos);
	}
	
	public T getItemByPos(int locationPos) {
		return listT.get(locationPos);
	}

	@Override
	public long getItemId(int locationPos) {
		// Position doubles as the item id.
		return locationPos;
	}

	@Override
	public abstract View getView(int locationPos, View convertView, ViewGroup parent);

}
