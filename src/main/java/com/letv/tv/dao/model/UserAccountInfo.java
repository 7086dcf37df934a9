/*
 * Holds one user's account summary: status, membership expiry and point balance.
 */
package com.letv.tv.dao.model;

/**
 * 用户账户信息
 */
public class UserAccountInfo {

	private String username; // 用户名

	private String accountStatus; // 账户状态

	/**
	 * The expiry is text with no date format checked.
	 */
	private String validDate; // 会员有效期

	/**
	 * A double that defaults to 0.0, the same type RechargeByLetvCardModel uses for balances, so
	 * values can move between them without conversion.
	 */
	private double letvPoint; // 乐点

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public double getLetvPoint() {
		return letvPoint;
	}

	public void setLetvPoint(double letvPoint) {
		this.letvPoint = letvPoint;
	}

}
