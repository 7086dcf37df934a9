/*
 * Holds one public message as four Strings (id, caption, content and time) and only stores and
 * returns them.
 */
package com.letv.tv.dao.model;

/**
 * 公共消息
 */
public class PublicMsgModel {

	private String messageId; // 消息id

	private String caption; // 标题

	private String content; // 内容

	/**
	 * Kept as text; no date format is checked, and ordering by this field would compare
	 * characters, not times.
	 */
	private String time; // 时间

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
