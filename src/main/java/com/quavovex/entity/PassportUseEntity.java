/*
 * One usage record of a passport: a name, a use time and two counts. All are kept as the strings
 * given, so the counts need parsing before any arithmetic.
 */
package com.quavovex.entity;

/**
 * 护照使用记录
 */
public class PassportUseEntity {
	private String myPassName;
	private String myPassUseTime;
	private String myPassCount;
	private String myPassGoCount;

	public PassportUseEntity(String myPassName, String myPassUseTime, String myPassCount, String myPassGoCount) {
		this.myPassName = myPassName;
		this.myPassUseTime = myPassUseTime;
		this.myPassCount = myPassCount;
		this.myPassGoCount = myPassGoCount;
	}

	public String getMyPassName() {
		return myPassName;
	}

	public String getMyPassUseTime() {
		return myPassUseTime;
	}

	public String getMyPassCount() {
		return myPassCount;
	}

	public String getMyPassGoCount() {
		return myPassGoCount;
	}
}
