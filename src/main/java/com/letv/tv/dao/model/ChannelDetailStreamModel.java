/*
 * One stream option of an album, with a name, a code and three string flags. Only the charge flag
 * has a boolean helper; the other flags must be compared by callers.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;

/**
 * 专辑详情的码流
 */
public class ChannelDetailStreamModel implements Serializable {

	private static final long serialVersionUID = -3554111728121411351L;

	private String name; // 码流名称

	private String code; // 码流代码

	/**
	 * The flags are Strings and nothing normalizes them, so callers decide what counts as true.
	 */
	private String enabled; // 是否可用

	private String ifCharge; // 是否收费

	private String ifgetDown; // 是否下线

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getIfCharge() {
		return ifCharge;
	}

	public void setIfCharge(String ifCharge) {
		this.ifCharge = ifCharge;
	}

	public String getIfgetDown() {
		return ifgetDown;
	}

	public void setIfgetDown(String ifgetDown) {
		this.ifgetDown = ifgetDown;
	}

	/**
	 * 是否收费码流
	 */
	public boolean isCharge() {
		// Only "1" counts as paid; null, "0" or "true" all give false. Calling equals on the
		// constant avoids a NullPointerException when ifCharge is null.
		return "1".equals(ifCharge);
	}

}
