/*
 * Shows each unit type on a wheel row by its type name, through the one-text row that
 * WheelTextAdapter builds; other fields are not displayed.
 */
package com.quavovex.adapter;

import android.content.Context;

import com.quavovex.entity.UnitTypeEntity;

import java.util.List;

/**
 * 滚轮上的单位类型
 */
public class UnitTypeAdapter extends WheelTextAdapter<UnitTypeEntity> {
	public UnitTypeAdapter(Context context, List<UnitTypeEntity> list) {
		super(context, list);
	}

	@Override
	protected String getItemText(UnitTypeEntity item) {
		return item.getUnitTypeName();
	}
}
