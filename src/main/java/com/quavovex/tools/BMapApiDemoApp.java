/*
 * The application object carries one map manager field, which starts null and is never set here.
 * It also defines a listener that logs the map engine's error codes.
 */
package com.quavovex.tools;

import android.app.Application;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * The application: holds the map manager, which the map screens create once.
 */
public class BMapApiDemoApp extends Application {
	public BMapManager mBMapManager = null;

	/** Reports the map engine's network and key errors to the log. */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int error) {
			// Only logged: the code is passed through unchanged, and nothing retries or alters the
			// map's state.
			Log.w("BMapApiDemoApp", "map network error " + error);
		}

		@Override
		public void onGetPermissionState(int error) {
			Log.w("BMapApiDemoApp", "map key refused " + error);
		}
	}
}
