// Stand-in for the Baidu map SDK (not served by any registry here): the stand-in map draws no
// tiles, so zoom and centre have nothing to move.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	public void enableClick(boolean enable) {
	}

	public void setZoom(float zoom) {
	}

	public void setCenter(GeoPoint point) {
	}
}
