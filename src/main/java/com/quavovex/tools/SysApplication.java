/*
 * A lazily made singleton that appends every activity passed to addActivity, duplicates included,
 * in call order, and keeps a reference to each.
 */
package com.quavovex.tools;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps every opened activity (退出程序用).
 */
public class SysApplication {
	private static SysApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
