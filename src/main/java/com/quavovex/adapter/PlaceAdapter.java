/*
 * Shows each area on a wheel row by its area name, through the one-text row that WheelTextAdapter
 * builds; other area fields are not displayed.
 */
package com.quavovex.adapter;

import android.content.Context;

import com.quavovex.entity.AreaEntity;

import java.util.List;

/**
 * 滚轮上的地区
 */
public class PlaceAdapter extends WheelTextAdapter<AreaEntity> {
	public PlaceAdapter(Context context, List<AreaEntity> list) {
		super(context, list);
	}

	@Override
	protected String getItemText(AreaEntity item) {
		return item.getAreaName();
	}
}
