// Stand-in for the Baidu map SDK (not served by any registry here). Its key check stands for the
// SDK's licence server and always refuses; the stand-in map draws no tiles either way.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public static final int E_PERMISSIONCHECK_ERROR = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		listener.onGetPermissionState(E_PERMISSIONCHECK_ERROR);
		return false;
	}

	public boolean start() {
		return true;
	}
}
