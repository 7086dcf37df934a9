/*
 * Pairs a channel's category types with its tags. Both lists are stored as given and stay null
 * until set. The element types CategoryTypeModel and ChannelTagModel are Serializable too, so the
 * whole object can be serialized when the lists themselves are serializable.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;
import java.util.List;

/**
 * 频道的分类类型与标签
 */
public class ChannelCategoryAndTagModel implements Serializable {

	private static final long serialVersionUID = -1308645067900466078L;

	private List<CategoryTypeModel> categoryTypeModels; // 分类类型

	private List<ChannelTagModel> channelTagModels; // 标签

	public List<CategoryTypeModel> getCategoryTypeModels() {
		return categoryTypeModels;
	}

	public void setCategoryTypeModels(List<CategoryTypeModel> categoryTypeModels) {
		this.categoryTypeModels = categoryTypeModels;
	}

	public List<ChannelTagModel> getChannelTagModels() {
		return channelTagModels;
	}

	public void setChannelTagModels(List<ChannelTagModel> channelTagModels) {
		this.channelTagModels = channelTagModels;
	}

}
