/*
 * Describes one purchasable service package: its id, length in days, terminal type, package type,
 * name and two prices. Values are stored as given, with no checks between them.
 */
package com.letv.tv.dao.model;

/**
 * 服务包
 */
public class ServiePackageRecordModel {

	private String id; // 服务包id

	/**
	 * Days is a String, so callers must parse it before any date arithmetic.
	 */
	private String day; // 天数

	private String terminalType; // 终端类型

	/**
	 * Price and currentPrice are independent doubles that default to 0.0; nothing keeps
	 * currentPrice at or below price.
	 */
	private double price; // 原价

	/**
	 * Stored as plain text alongside ptypeZh; setting one does not change the other.
	 */
	private String packageType; // 服务包类型

	private double currentPrice; // 现价

	private String ptypeZh; // 服务包名称

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public double getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(double currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getPtypeZh() {
		return ptypeZh;
	}

	public void setPtypeZh(String ptypeZh) {
		this.ptypeZh = ptypeZh;
	}

}
