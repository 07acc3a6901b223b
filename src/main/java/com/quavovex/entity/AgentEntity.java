/*
 * Holds one agent point as strings set once by the constructor. Coordinates and distance stay
 * text, so any arithmetic or ordering by distance needs them parsed first. getDistance returns the
 * value exactly as it was given.
 */
package com.quavovex.entity;

/**
 * 代办点
 */
public class AgentEntity {
	private String agentPointId;
	private String agentPointName;
	private String areaName;
	private String address;
	private String longitude;
	private String latitude;
	private String distance;
	private String phone;

	public AgentEntity(String agentPointId, String agentPointName, String areaName, String address, String longitude, String latitude, String distance, String phone) {
		this.agentPointId = agentPointId;
		this.agentPointName = agentPointName;
		this.areaName = areaName;
		this.address = address;
		this.longitude = longitude;
		this.latitude = latitude;
		this.distance = distance;
		this.phone = phone;
	}

	public String getAgentPointName() {
		return agentPointName;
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

	public String getPhone() {
		return phone;
	}
}
