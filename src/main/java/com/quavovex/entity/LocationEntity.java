/*
 * A mutable holder for one location fix, filled field by field through setters. Latitude and
 * longitude are doubles that read 0.0 until set, and the address parts stay null until set. Only
 * the coordinates can be read back.
 */
package com.quavovex.entity;

/**
 * 定位得到的位置
 */
public class LocationEntity {
	private double latitude;
	private double longitude;
	private String address;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNo;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNo(String streetNo) {
		this.streetNo = streetNo;
	}
}
