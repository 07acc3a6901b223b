/*
 * One operation record of a passport, kept as the strings given. The agent point, time and mode
 * can be read back, while remark is stored only.
 */
package com.quavovex.entity;

/**
 * 护照操作记录
 */
public class PassportOperaEntity {
	private String agentPointName;
	private String operTime;
	private String operMode;
	private String remark;

	public PassportOperaEntity(String agentPointName, String operTime, String operMode, String remark) {
		this.agentPointName = agentPointName;
		this.operTime = operTime;
		this.operMode = operMode;
		this.remark = remark;
	}

	public String getAgentPointName() {
		return agentPointName;
	}

	public String getOperTime() {
		return operTime;
	}

	public String getOperMode() {
		return operMode;
	}
}
