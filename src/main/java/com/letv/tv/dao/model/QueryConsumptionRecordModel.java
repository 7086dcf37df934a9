/*
 * Carries only a total record count as an int, which is 0 until set.
 */
package com.letv.tv.dao.model;

/**
 * 消费记录汇总
 */
public class QueryConsumptionRecordModel {

	private int total; // 记录总数

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
