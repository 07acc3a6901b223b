// Stand-in for the Baidu location SDK (not served by any registry here). The device: it reports
// the position set in the system property passport.location ("latitude,longitude"), read anew at
// each fix, on the main thread: the first right after start, the next ones every scan span.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final String POSITION = "passport.location";
	private static final String DEFAULT_POSITION = "37.5393,121.3910";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			String[] position = System.getProperty(POSITION, DEFAULT_POSITION).split(",");
			BDLocation location = new BDLocation(Double.parseDouble(position[0].trim()),
					Double.parseDouble(position[1].trim()));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(fix);
		handler.post(fix);
	}

	public void stop() {
		handler.removeCallbacks(fix);
	}
}
