package com.quavovex.tools;

import android.os.Environment;

/**
 * 全局配置
 */
public class MyConfig {
	/** 服务器地址; the system property passport.server points it at another server. */
	public static String HTTPURL = System.getProperty("passport.server", "http://127.0.0.1:8080");
	/** 百度地图的授权Key; none is set. */
	public static String BAIDUMAPKEY = "";
	/** The tab, 1 to 5, that PassportMainActivity opens on. */
	public static int SHOWMAIN = 1;
	/** 照片保存目录, ending in "/". */
	public static String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getPath() + "/passport/";
}
