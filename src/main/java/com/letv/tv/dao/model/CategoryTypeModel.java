/*
 * Groups category items under one type name and category id. ChannelCategoryAndTagModel holds a
 * list of these. The item list is stored by reference as given and is null until set.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;
import java.util.List;

/**
 * 频道的一种分类类型(如类型、地区、年份)
 */
public class CategoryTypeModel implements Serializable {

	private static final long serialVersionUID = -1498375714357633897L;

	private String name; // 分类类型名称

	private String categoryId; // 分类id

	/**
	 * The list stays null until the setter is called.
	 */
	private List<CategoryModel> categoryModels; // 分类项

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public List<CategoryModel> getCategoryModels() {
		return categoryModels;
	}

	public void setCategoryModels(List<CategoryModel> categoryModels) {
		this.categoryModels = categoryModels;
	}

}
