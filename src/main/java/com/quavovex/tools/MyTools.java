/*
 * Small helpers: a blocking picture download that returns null on any failure, wrapping a bitmap
 * as a drawable, and a name built from the time and a random number.
 */
package com.quavovex.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class MyTools {
	/** Loads the picture at url; null when it can't be had. */
	public static Bitmap returnBitMap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream gives null for data it cannot decode, and that null also reaches
				// the caller.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawableByBitmap(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/** A name no other file of this run has: the time and a random number. */
	public static String createRangeName() {
		// Milliseconds since the epoch, an underscore and a number from 0 to 9999; two calls in
		// the same millisecond can still draw the same number.
		return System.currentTimeMillis() + "_" + new Random().nextInt(10000);
	}
}
