/*
 * The logged-in passport's id, number and phone, fixed at construction; only the id and phone can
 * be read back.
 */
package com.quavovex.entity;

/**
 * 登录的护照: passportId 为空表示未登录
 */
public class LoginEntity {
	private String passportId;
	private String passportNum;
	private String phone;

	public LoginEntity(String passportId, String passportNum, String phone) {
		this.passportId = passportId;
		this.passportNum = passportNum;
		this.phone = phone;
	}

	public String getPassportId() {
		return passportId;
	}

	public String getPhone() {
		return phone;
	}
}
