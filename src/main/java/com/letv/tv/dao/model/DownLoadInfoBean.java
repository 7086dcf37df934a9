/*
 * One record of cached channel page data, keyed by channel and category and pointing to a file
 * path, with page, count, time and status. Every value is a String.
 */
package com.letv.tv.dao.model;

/**
 * 频道页数据缓存记录
 */
public class DownLoadInfoBean {

	private String channelCode; // 频道代码

	private String categoryID; // 分类id

	private String path; // 缓存文件路径

	/**
	 * The page and the count are Strings, so they must be parsed before any numeric comparison.
	 */
	private String page; // 页码

	private String count; // 数量

	private String time; // 时间

	/**
	 * Stored as given; no set of status values is defined here.
	 */
	private String status; // 状态

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
