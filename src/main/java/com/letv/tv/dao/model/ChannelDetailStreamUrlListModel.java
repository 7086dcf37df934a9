/*
 * One page of episodes under a stream. It holds series totals, update frequency, paging numbers
 * and the episode list. The paging fields here are Strings, unlike the int values BaseDAO sets on
 * channel pages, so callers must parse them before any arithmetic.
 */
package com.letv.tv.dao.model;

import java.util.List;

/**
 * 专辑某码流下的一页剧集
 */
public class ChannelDetailStreamUrlListModel {

	private String totalSeries; // 总集数

	/**
	 * Read together with totalSeries; e.g. 12 of 40 means the series is still being updated.
	 */
	private String updatedSeries; // 已更新集数

	private String updateFrequency; // 更新频率

	/**
	 * The total number of records across all pages, while pageCount counts pages.
	 */
	private String count; // 总记录数

	private String currentPage; // 当前页

	private String pageSize; // 每页记录数

	private String pageCount; // 总页数

	/**
	 * Stored as given; nothing here checks it against currentPage or pageCount.
	 */
	private String previousPage; // 上一页

	private String nextPage; // 下一页

	private List<ChannelDetailPlayInfoModel> channelDetailPlayInfoModels; // 剧集列表

	public String getTotalSeries() {
		return totalSeries;
	}

	public void setTotalSeries(String totalSeries) {
		this.totalSeries = totalSeries;
	}

	public String getUpdatedSeries() {
		return updatedSeries;
	}

	public void setUpdatedSeries(String updatedSeries) {
		this.updatedSeries = updatedSeries;
	}

	public String getUpdateFrequency() {
		return updateFrequency;
	}

	public void setUpdateFrequency(String updateFrequency) {
		this.updateFrequency = updateFrequency;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public String getPreviousPage() {
		return previousPage;
	}

	public void setPreviousPage(String previousPage) {
		this.previousPage = previousPage;
	}

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public List<ChannelDetailPlayInfoModel> getChannelDetailPlayInfoModels() {
		return channelDetailPlayInfoModels;
	}

	public void setChannelDetailPlayInfoModels(List<ChannelDetailPlayInfoModel> channelDetailPlayInfoModels) {
		this.channelDetailPlayInfoModels = channelDetailPlayInfoModels;
	}

}
