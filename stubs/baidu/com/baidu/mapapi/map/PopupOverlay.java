// Stand-in for the Baidu map SDK (not served by any registry here): a bubble nobody shows yet.
package com.baidu.mapapi.map;

public class PopupOverlay {
	public PopupOverlay(MapView mapView, PopupClickListener listener) {
	}
}
