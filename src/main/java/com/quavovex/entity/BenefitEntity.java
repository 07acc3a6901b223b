/*
 * Holds one benefit unit as strings set once by the constructor and never changed. Price, distance
 * and coordinates are text, not numbers, so a blank or null value passes through untouched to
 * whatever displays it. picturePath is handed back unchanged for whoever loads the picture.
 */
package com.quavovex.entity;

/**
 * 优惠单位
 */
public class BenefitEntity {
	private String benefitUnitId;
	private String benefitUnitName;
	private String areaName;
	private String address;
	private String longitude;
	private String latitude;
	private String distance;
	private String price;
	private String picturePath;

	public BenefitEntity(String benefitUnitId, String benefitUnitName, String areaName, String address, String longitude, String latitude, String distance, String price, String picturePath) {
		this.benefitUnitId = benefitUnitId;
		this.benefitUnitName = benefitUnitName;
		this.areaName = areaName;
		this.address = address;
		this.longitude = longitude;
		this.latitude = latitude;
		this.distance = distance;
		this.price = price;
		this.picturePath = picturePath;
	}

	public String getBenefitUnitId() {
		return benefitUnitId;
	}

	public String getBenefitUnitName() {
		return benefitUnitName;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getPrice() {
		return price;
	}

	public String getPicturePath() {
		return picturePath;
	}
}
