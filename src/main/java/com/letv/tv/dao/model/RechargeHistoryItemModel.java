/*
 * Holds one recharge history entry as five Strings: time, method, money, order id and points.
 */
package com.letv.tv.dao.model;

/**
 * 充值记录
 */
public class RechargeHistoryItemModel {

	/**
	 * No date format is enforced on the time.
	 */
	private String chargetime; // 充值时间

	private String chargetype; // 充值方式

	/**
	 * Money and point are both text; nothing here parses them or checks that one matches the
	 * other.
	 */
	private String money; // 金额

	private String orderid; // 订单号

	private String point; // 乐点

	public String getChargetime() {
		return chargetime;
	}

	public void setChargetime(String chargetime) {
		this.chargetime = chargetime;
	}

	public String getChargetype() {
		return chargetype;
	}

	public void setChargetype(String chargetype) {
		this.chargetype = chargetype;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

}
