/*
 * One recommended album on an album's detail page. It carries the same descriptive fields and
 * images as AlbumListItemModel, but every value is a String, the rating included. Unlike
 * AlbumListItemModel, it implements neither Serializable nor LetvType, so it cannot be written out
 * as an object. It has plain accessors only.
 */
package com.letv.tv.dao.model;

/**
 * 专辑详情页的猜你喜欢
 */
public class ChannelDetailMayLikeModel {

	private String iptvAlbumId; // 专辑id

	private String name; // 名称

	private String description; // 简介

	/**
	 * The rating is kept as a String, so callers must parse it before any numeric use.
	 */
	private String rating; // 评分

	private String votes; // 投票数

	private String director; // 导演

	private String actor; // 演员

	private String area; // 地区

	private String releaseDate; // 上映日期

	private String smallImage; // 小图

	private String bigImage; // 大图

	/**
	 * Stored as received; no episode count is derived from it here.
	 */
	private String fraction; // 集数信息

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getVotes() {
		return votes;
	}

	public void setVotes(String votes) {
		this.votes = votes;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

	public String getFraction() {
		return fraction;
	}

	public void setFraction(String fraction) {
		this.fraction = fraction;
	}

}
