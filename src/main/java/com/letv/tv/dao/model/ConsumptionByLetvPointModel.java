/*
 * The result of paying with Letv points: the balances before and after, the amount charged, the
 * product and the order number. No link between the balances and the amount is enforced; each
 * value is stored as given.
 */
package com.letv.tv.dao.model;

/**
 * 乐点扣费结果
 */
public class ConsumptionByLetvPointModel {

	/**
	 * The point values are doubles, so fractional amounts keep their decimals.
	 */
	private double oldBalance; // 扣费之前乐点数

	private double newBalance; // 扣费之后乐点数

	private double amount; // 扣费数量

	private String productName; // 商品名称

	private String orderId; // 订单流水号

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

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
