/*
 * Feeds WheelView one text row per list item. Both real and padding rows come from getEmptyItem,
 * and getItem then writes the item's text into the row. The list reference is kept as given, not
 * copied.
 */
package com.quavovex.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovex.activity.R;
import com.selrelio.wheel.adapters.WheelViewAdapter;

import java.util.List;

/**
 * Wheel adapter showing one text a row (wheelview_list_item); the text of an item is
 * getItemText, by default the item itself.
 */
public class WheelTextAdapter<T> implements WheelViewAdapter {
	private Context context;
	private List<T> list;

	public WheelTextAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Subclasses override this to pick the field shown; the default goes through String.valueOf,
	 * so a null item shows "null".
	 */
	protected String getItemText(T item) {
		return String.valueOf(item);
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Goes through getEmptyItem so a recycled view is reused and blanked before the item's
		// text is written.
		View view = getEmptyItem(convertView, parent);
		((TextView) view.findViewById(R.id.textView_palce)).setText(getItemText(list.get(index)));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wheelview_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView_palce)).setText("");
		return convertView;
	}

	/**
	 * No observers are kept, so changing the list does not redraw a wheel; WheelView only rebuilds
	 * its rows on setViewAdapter or a selection change.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
