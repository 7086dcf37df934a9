/*
 * One entry of an album list. BaseDAO.parse2AlbumList fills every field from one JSON item. The
 * fields are protected, so subclasses can read them without the accessors. Serializable lets a
 * whole entry be written out along with its strings and float rating.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;

/**
 * 专辑列表项
 */
public class AlbumListItemModel implements LetvType, Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized entries readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -331519136738271335L;

	protected String iptvAlbumId; // 专辑id

	protected String smallImage; // 小图

	protected String bigImage; // 大图

	protected String name; // 名称

	protected String description; // 简介

	protected String area; // 地区

	protected String director; // 导演

	protected String releaseDate; // 上映日期

	/**
	 * Set from a JSON double narrowed to float, or through the int overload of setRating.
	 */
	protected float rating; // 评分

	protected String votes; // 投票数

	protected String actor; // 演员

	protected String fraction; // 集数信息

	public String getIptvAlbumId() {
		return iptvAlbumId;
	}

	public void setIptvAlbumId(String iptvAlbumId) {
		this.iptvAlbumId = iptvAlbumId;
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

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getVotes() {
		return votes;
	}

	public void setVotes(String votes) {
		this.votes = votes;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getFraction() {
		return fraction;
	}

	public void setFraction(String fraction) {
		this.fraction = fraction;
	}

	/**
	 * The int overload widens to float: setRating(8) stores 8.0f, while setRating(8.5f) picks the
	 * float version.
	 */
	public void setRating(int rating) {
		this.rating = rating;
	}

}
