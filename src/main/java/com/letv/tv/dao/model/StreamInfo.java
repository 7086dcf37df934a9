/*
 * A name and code pair for one selectable stream, used as the element type of PlayInfo's stream
 * list.
 */
package com.letv.tv.dao.model;

/**
 * 码流
 */
public class StreamInfo {

	private String name; // 码流名称

	private String code; // 码流代码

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

}
