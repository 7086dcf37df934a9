/*
 * One tag of a channel, holding an id, a name and a string for the tag's album list. It is
 * Serializable so ChannelCategoryAndTagModel can be written out.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;

/**
 * 频道标签
 */
public class ChannelTagModel implements Serializable {

	private static final long serialVersionUID = 856537575391251801L;

	private String id; // 标签id

	private String name; // 标签名称

	/**
	 * Stored as received, so callers use it as the server gave it.
	 */
	private String url; // 标签专辑列表地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
