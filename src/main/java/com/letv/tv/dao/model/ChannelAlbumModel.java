/*
 * A lighter album record for channel pages, with only an id, a name and the large image.
 * BaseDAO.parseAlbumList fills it from each pageControl item.
 */
package com.letv.tv.dao.model;

/**
 * 频道页的专辑
 */
public class ChannelAlbumModel {

	private String iptvAlbumId; // 专辑id

	private String name; // 专辑名称

	private String bigImage; // 大图

	public String getIptvAlbumId() {
		return iptvAlbumId;
	}

	public void setIptvAlbumId(String iptvAlbumId) {
		this.iptvAlbumId = iptvAlbumId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

}
