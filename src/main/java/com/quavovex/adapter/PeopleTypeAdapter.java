/*
 * Shows each people type on a wheel row by its name, through the one-text row that
 * WheelTextAdapter builds; nothing else of the entity is displayed.
 */
package com.quavovex.adapter;

import android.content.Context;

import com.quavovex.entity.PeopleTypeEntity;

import java.util.List;

/**
 * 滚轮上的人员类型
 */
public class PeopleTypeAdapter extends WheelTextAdapter<PeopleTypeEntity> {
	public PeopleTypeAdapter(Context context, List<PeopleTypeEntity> list) {
		super(context, list);
	}

	@Override
	protected String getItemText(PeopleTypeEntity item) {
		return item.getName();
	}
}
