/*
 * Holds the outcome of a card recharge: balances before and after, the points added and an order
 * code.
 */
package com.letv.tv.dao.model;

/**
 * 乐点卡充值结果
 */
public class RechargeByLetvCardModel {

	/**
	 * Balances are doubles, so oldBalance plus rechargeLetvPoint can differ from newBalance in the
	 * last binary digits, and this class does not check that they add up.
	 */
	private double oldBalance; // 充值之前乐点数

	private double newBalance; // 充值之后乐点数

	private double rechargeLetvPoint; // 充值乐点数

	private String orderCode; // 订单号

	public double getOldBalance() {
		return oldBalance;
	}

	public void setOldBalance(double oldBalance) {
		this.oldBalance = oldBalance;
	}

	public double getNewBalance() {
		return newBalance;
	}

	public void setNewBalance(double newBalance) {
		this.newBalance = newBalance;
	}

	public double getRechargeLetvPoint() {
		return rechargeLetvPoint;
	}

	public void setRechargeLetvPoint(double rechargeLetvPoint) {
		this.rechargeLetvPoint = rechargeLetvPoint;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

}
