/*
 * One page of a channel's albums. The paging numbers come from PageControl and are set by
 * BaseDAO.parseAlbumList, which also attaches the album list.
 */
package com.letv.tv.dao.model;

import java.util.List;

/**
 * 频道页一页的专辑
 */
public class ChannelPageAlbumModel extends PageControl {

	private List<ChannelAlbumModel> channelAlbumModels; // 专辑列表

	public List<ChannelAlbumModel> getChannelAlbumModels() {
		return channelAlbumModels;
	}

	public void setChannelAlbumModels(List<ChannelAlbumModel> channelAlbumModels) {
		this.channelAlbumModels = channelAlbumModels;
	}

}
