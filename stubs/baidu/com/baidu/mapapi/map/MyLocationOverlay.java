// Stand-in for the Baidu map SDK (not served by any registry here): the "you are here" mark.
package com.baidu.mapapi.map;

public class MyLocationOverlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void enableCompass() {
	}

	protected boolean dispatchTap() {
		return false;
	}
}
