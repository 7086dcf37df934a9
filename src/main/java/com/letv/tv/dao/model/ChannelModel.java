/*
 * One channel entry of the menu, with an id, a display name and a code.
 */
package com.letv.tv.dao.model;

/**
 * 频道(菜单项)
 */
public class ChannelModel {

	private String id; // 频道id

	private String channelName; // 频道名称

	/**
	 * Kept apart from id; callers choose which of the two to send.
	 */
	private String channelCode; // 频道代码

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

}
