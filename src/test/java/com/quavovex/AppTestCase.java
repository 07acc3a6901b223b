/*
 * Before each test, starts a server on a free port and points MyConfig.HTTPURL at it. It also
 * resets the shared login, location and start tab, fixes the position the location client reports,
 * and installs a proxy selector that throws on the main thread. After each test, the old selector
 * is restored and the server stopped. Helpers start activities, pump the main looper, and read the
 * started intents, toasts and clicks.
 */
package com.quavovex;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.view.View;

import com.baidu.location.LocationClient;
import com.quavovex.entity.LoginEntity;
import com.quavovex.tools.MyConfig;
import com.quavovex.tools.MyStatusEntity;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import passportserver.PassportServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against a fresh server replacement on a free port, from a fresh app state, at the
 * position POSITION. As on a device, a connection opened on the main thread fails with
 * NetworkOnMainThreadException.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	static final String POSITION = "37.5486,121.4095";
	PassportServer server;
	private ProxySelector proxies;

	@Before
	public void startServer() throws Exception {
		// Port 0 asks the system for any free port, which getPort reports back.
		server = new PassportServer(0);
		server.start();
		MyConfig.HTTPURL = "http://127.0.0.1:" + server.getPort();
		MyConfig.SHOWMAIN = 1;
		// The singletons outlive a test, so each test resets them here.
		MyStatusEntity.getInstance().setLoginEntity(new LoginEntity(null, "", ""));
		MyStatusEntity.getInstance().setLocationEntity(null);
		System.setProperty(LocationClient.POSITION, POSITION);
		proxies = ProxySelector.getDefault();
		// HttpURLConnection asks the default selector for a proxy when it connects, so throwing
		// here fails any connection opened on the main thread.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					throw new NetworkOnMainThreadException();
				}
				// Off the main thread, connects directly, bypassing any system proxy.
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	@After
	public void stopServer() {
		ProxySelector.setDefault(proxies);
		server.stop();
	}

	/** Runs the main looper, where the workers' answers arrive, until done holds (10 s at most). */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// idle runs everything posted to the main looper, such as SyncImageLoader's answers,
			// before done is checked; the sleep gives worker threads time to finish.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			// Fails once 10 000 ms have passed without done holding.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, post-create, resume and becoming
		// visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen embedded in group under id. */
	static Activity embedded(ActivityGroup group, String id) {
		return group.getLocalActivityManager().getActivity(id);
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, so this also asserts
		// that a handler was set.
		assertTrue(view.performClick());
	}
}
