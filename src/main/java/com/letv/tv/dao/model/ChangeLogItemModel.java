/*
 * One change log entry, whose content and time strings ChangeLogsDAO.getChangeLogs reads from
 * JSON.
 */
package com.letv.tv.dao.model;

/**
 * 更新日志
 */
public class ChangeLogItemModel {

	private String content; // 更新内容

	private String time; // 时间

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
