/*
 * Holds one row of the activity list as strings set once by the constructor and never changed.
 * Nothing is parsed or checked, so times and phone numbers stay text and may be null.
 */
package com.quavovex.entity;

/**
 * 活动列表的一行
 */
public class ActiviteEntity {
	private String activityId;
	private String activityName;
	private String activityTime;
	private String address;
	private String hotline;
	private String imagePath;

	public ActiviteEntity(String activityId, String activityName, String activityTime, String address, String hotline, String imagePath) {
		this.activityId = activityId;
		this.activityName = activityName;
		this.activityTime = activityTime;
		this.address = address;
		this.hotline = hotline;
		this.imagePath = imagePath;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getActivityTime() {
		return activityTime;
	}

	public String getHotline() {
		return hotline;
	}

	public String getImagePath() {
		return imagePath;
	}
}
