/*
 * An order number issued for a purchase, together with its amount and product name. It has plain
 * accessors only.
 */
package com.letv.tv.dao.model;

/**
 * 消费订单号
 */
public class GetConsumptionOrderIdModel {

	private String orderId; // 订单号

	/**
	 * A double, so fractional amounts are kept.
	 */
	private double amount; // 金额

	private String productName; // 商品名称

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

}
