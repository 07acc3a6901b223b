/*
 * Each loadImage starts its own thread. The thread waits on the shared monitor while loading is
 * locked, drops the request if its position is outside the limits, downloads through MyTools and
 * posts the result to the main looper. lock, unlock and setLoadLimit take the same monitor, so a
 * waking thread checks the limits as they stand at that moment.
 */
package com.quavovex.tools;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads list thumbnails off the main thread and answers on it. While locked (the list is
 * scrolling) loads wait; once unlocked, only the positions within the load limit go on.
 */
public class SyncImageLoader {
	private final Object lock = new Object();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean allowLoad = true;
	private int startLoadLimit = 0;
	private int stopLoadLimit = Integer.MAX_VALUE;

	public interface OnImageLoadListener {
		void onImageLoad(Integer t, Drawable drawable);

		void onError(Integer t);
	}

	/** The first and last positions, inclusive, that may still load. */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		synchronized (lock) {
			this.startLoadLimit = startLoadLimit;
			this.stopLoadLimit = stopLoadLimit;
		}
	}

	public void lock() {
		synchronized (lock) {
			allowLoad = false;
		}
	}

	public void unlock() {
		synchronized (lock) {
			allowLoad = true;
			lock.notifyAll();
		}
	}

	public void loadImage(final Integer t, final String imageUrl, final OnImageLoadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					try {
						// A loop rather than an if, because wait may return spuriously or after
						// another lock call that followed the unlock.
						while (!allowLoad) {
							lock.wait();
						}
					} catch (InterruptedException e) {
						return;
					}
					// For example, limits 3 to 7 drop positions 2 and 8, while the defaults 0 to
					// MAX_VALUE let every non-negative position through.
					if (t < startLoadLimit || t > stopLoadLimit) {
						return;
					}
				}
				// Downloaded outside the monitor, so a slow download holds up neither lock, unlock
				// nor other loader threads.
				final Bitmap bitmap = MyTools.returnBitMap(imageUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null bitmap, from a failed download or undecodable data, is reported
						// through onError on the main thread.
						if (bitmap != null) {
							listener.onImageLoad(t, MyTools.getDrawableByBitmap(bitmap));
						} else {
							listener.onError(t);
						}
					}
				});
			}
		}).start();
	}
}
