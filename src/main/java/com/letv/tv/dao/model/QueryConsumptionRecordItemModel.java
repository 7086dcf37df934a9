/*
 * Holds one consumption record as seven Strings: order id, name, amount, create and cancel times,
 * status and source. Every value, including the amount and both times, is text, so parsing and
 * formatting are left to whoever fills or shows the record.
 */
package com.letv.tv.dao.model;

/**
 * 消费记录
 */
public class QueryConsumptionRecordItemModel {

	private String orderId; // 订单号

	private String orderName; // 订单名称

	/**
	 * The amount is a String, unlike the double balances in RechargeByLetvCardModel, so any
	 * arithmetic needs parsing first.
	 */
	private String moneyName; // 金额

	private String createTime; // 创建时间

	/**
	 * Nothing here requires a value; a record that was never cancelled can leave this null.
	 */
	private String cancelTime; // 取消时间

	private String statusName; // 状态

	/**
	 * Stored as plain text with no fixed set of values enforced.
	 */
	private String orderFrom; // 订单来源

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getMoneyName() {
		return moneyName;
	}

	public void setMoneyName(String moneyName) {
		this.moneyName = moneyName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getOrderFrom() {
		return orderFrom;
	}

	public void setOrderFrom(String orderFrom) {
		this.orderFrom = orderFrom;
	}

}
