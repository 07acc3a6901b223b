/*
 * A map view built from layout attributes that adds only a static popup overlay slot; because pop2
 * is static, every instance shares it and it outlives any one screen.
 */
package com.quavovex.activity;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * The map of search_map. SearchMapActivity hands it the bubble of the current position in pop2.
 */
public class MyLocationMapView extends MapView {
	public static PopupOverlay pop2 = null;

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
