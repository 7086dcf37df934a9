/*
 * Holds the result of activating a terminal: an int status, the user name, three fields about a
 * new version, a broadcast id, message and description texts, and the terminal UUID. Values are
 * stored as given, with no logic tying them together.
 */
package com.letv.tv.dao.model;

/**
 * 终端激活结果
 */
public class TerminalEnterModel {

	/**
	 * An int that defaults to 0 when never set, so a reader of a fresh object cannot tell an unset
	 * status from a real 0.
	 */
	private int status; // 状态

	private String username; // 用户名

	/**
	 * The three version fields are separate Strings; nothing here requires the other two when one
	 * is set.
	 */
	private String versionUrl; // 新版本地址

	private String versionName; // 新版本名称

	private String versionId; // 新版本id

	private String broadcastId; // 广播id

	/**
	 * Message and description are independent texts; either may be null.
	 */
	private String message; // 提示信息

	private String description; // 描述

	/**
	 * Kept as a String, with no UUID format check.
	 */
	private String terminalUuid; // 终端uuid

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTerminalUuid() {
		return terminalUuid;
	}

	public void setTerminalUuid(String terminalUuid) {
		this.terminalUuid = terminalUuid;
	}

}
