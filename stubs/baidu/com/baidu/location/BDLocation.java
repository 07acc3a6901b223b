// Stand-in for the Baidu location SDK (not served by any registry here): one position fix.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The stand-in has no address lookup and no compass: these are empty. */
	public String getAddrStr() {
		return "";
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public String getStreet() {
		return "";
	}

	public String getStreetNumber() {
		return "";
	}

	public float getDerect() {
		return 0f;
	}
}
