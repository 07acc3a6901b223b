/*
 * Checks that `SyncImageLoader` holds back every request while locked. Once unlocked, it must
 * deliver only the requests inside the load limit, reporting success as a `Drawable` and failure
 * through `onError`. Callbacks are recorded in a map keyed by request number. After each phase the
 * test sleeps and drains the main looper, so that a missing answer means none was produced, not
 * that it is still late.
 */
package com.quavovex;

import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.quavovex.tools.MyConfig;
import com.quavovex.tools.SyncImageLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageLoaderTest extends AppTestCase {

	@Test
	public void lockedLoadsWaitAndOnlyThoseWithinTheLimitLoadAfterUnlock() throws Exception {
		// A concurrent map, since the listener may write from a thread other than the one reading
		// it in the checks.
		final Map<Integer, Object> answers = new ConcurrentHashMap<Integer, Object>();
		SyncImageLoader.OnImageLoadListener listener = new SyncImageLoader.OnImageLoadListener() {
			@Override
			public void onImageLoad(Integer t, Drawable drawable) {
				answers.put(t, drawable);
			}

			@Override
			public void onError(Integer t) {
				// A plain marker string, so a failed key can be told apart from a loaded
				// `Drawable`.
				answers.put(t, "error");
			}
		};
		SyncImageLoader loader = new SyncImageLoader();
		// Locked before any request, so none of the three can start early.
		loader.lock();
		loader.loadImage(0, MyConfig.HTTPURL + "/images/scenic.png", listener);
		loader.loadImage(1, MyConfig.HTTPURL + "/images/scenic.png", listener);
		loader.loadImage(2, MyConfig.HTTPURL + "/images/none.png", listener);
		// The sleep gives any loader thread time to run, and idling posts its callbacks. An empty
		// map afterwards shows the lock held.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(answers.isEmpty());

		// With the limit set to 1 and 2 before unlocking, the test expects answers for keys 1 and
		// 2 only. Key 1 gets a picture, and key 2 gets an error from the missing image.
		loader.setLoadLimit(1, 2);
		loader.unlock();
		waitFor(() -> answers.size() == 2);
		assertTrue(answers.get(1) instanceof Drawable);
		assertEquals("error", answers.get(2));
		// A second sleep and drain, so that key 0's absence is final rather than just slow.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(answers.containsKey(0));
	}
}
