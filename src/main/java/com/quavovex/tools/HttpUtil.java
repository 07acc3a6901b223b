/*
 * Blocking HTTP helpers, so they must run off the main thread. Form posts and file uploads both go
 * through post, which streams a body out and reads the reply as UTF-8 text. Any exception or
 * non-200 status yields "", so a caller cannot tell a failure from an empty reply.
 * isNetworkAvailable only asks the connectivity service and makes no request.
 */
package com.quavovex.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
	/**
	 * POSTs the fields as a form and returns the reply's body, or "" when the request fails. A null
	 * map sends no fields, a null value an empty one.
	 */
	public static String http(String url, Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					// An ampersand goes only between fields. For example, {a=1, b=x y} becomes
					// a=1&b=x+y, since URLEncoder turns a space into a plus; field order follows
					// the map's iteration order.
					if (body.length() > 0) {
						body.append('&');
					}
					String value = param.getValue() == null ? "" : param.getValue();
					body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			return post(url, "application/x-www-form-urlencoded; charset=UTF-8",
					new ByteArrayInputStream(body.toString().getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Uploads the picture at localPath and returns its path on the server, or "" when it fails. */
	public static String uploadImage(String localPath) {
		try {
			File file = new File(localPath);
			// The file name travels URL-encoded in the query because the body carries only the
			// file's raw bytes.
			return post(MyConfig.HTTPURL + "/json/upload/uploadImage.action?fileName="
					+ URLEncoder.encode(file.getName(), "UTF-8"), "application/octet-stream",
					new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String post(String url, String contentType, InputStream body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		// copy closes the request stream, which ends the body before the status is asked for.
		copy(body, conn.getOutputStream());
		// Any status other than 200, redirects included, gives "" without reading the reply.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return "";
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		copy(conn.getInputStream(), reply);
		// Decoded as UTF-8 whatever charset the reply declares.
		return reply.toString("UTF-8");
	}

	/** Copies in to out and closes both. */
	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, and a short read of n bytes writes just
			// those n.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
