/*
 * Summarises recharge history for one user name with a double total and a status string.
 */
package com.letv.tv.dao.model;

/**
 * 充值记录汇总
 */
public class RechargeHistoryModel {

	private String username; // 用户名

	/**
	 * Defaults to 0.0 until set; as a double it can carry rounding error for decimal amounts.
	 */
	private double amount; // 充值总额

	private String status; // 状态

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
