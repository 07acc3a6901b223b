/*
 * An area fixed at construction; only the id and name can be read back. getAreaName is the text
 * PlaceAdapter puts on each wheel row.
 */
package com.quavovex.entity;

/**
 * 地区
 */
public class AreaEntity {
	private String areaId;
	private String areaIdP;
	private String areaName;
	private String tourismName;
	private String areaGrade;
	private String agentFrontNum;
	private String pinyin;

	public AreaEntity(String areaId, String areaIdP, String areaName, String tourismName, String areaGrade, String agentFrontNum, String pinyin) {
		this.areaId = areaId;
		this.areaIdP = areaIdP;
		this.areaName = areaName;
		this.tourismName = tourismName;
		this.areaGrade = areaGrade;
		this.agentFrontNum = agentFrontNum;
		this.pinyin = pinyin;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}
}
