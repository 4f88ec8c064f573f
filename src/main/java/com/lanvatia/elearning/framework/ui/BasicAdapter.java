/*
 * Backs a list view with a data list. getView inflates a row only when it is given no recycled
 * view, then lets the subclass fill it, so a subclass must set every child view each time.
 */
package com.lanvatia.elearning.framework.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a data list. Each row inflates layoutId and is filled by getView(position, row).
 */
public abstract class BasicAdapter<T> extends BaseAdapter {
	protected Context context;
	private final List<T> data;
	private final int layoutId;

	public BasicAdapter(Context context, List<T> data, int layoutId) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
	}

	protected abstract void getView(int position, View convertView);

	@Override
	public int getCount() {
		// A null list counts as empty here instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		getView(position, convertView);
		return convertView;
	}

	public List<T> getDataSource() {
		return data;
	}

	/**
	 * Adds to the same list the adapter reads; this call does not refresh the rows on screen.
	 */
	public void addItem(T item) {
		data.add(item);
	}
}
