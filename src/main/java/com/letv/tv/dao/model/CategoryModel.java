/*
 * One selectable category on the category search page. ChannelGridAdapter shows its name, and the
 * value and search type form the search criterion. It is Serializable so it can travel inside
 * CategoryTypeModel.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;

/**
 * 分类项
 */
public class CategoryModel implements Serializable {

	private static final long serialVersionUID = 4164156448021335289L;

	private String name; // 名称

	private String value; // 检索值

	private String searchType; // 检索类型

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSearchType() {
		return searchType;
	}

	/**
	 * Stored as given; no set of allowed types is checked here.
	 */
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

}
