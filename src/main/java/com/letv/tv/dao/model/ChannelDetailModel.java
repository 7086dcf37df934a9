/*
 * The full detail of one album. It holds descriptive text, type and station, a display template,
 * two images and the list of streams the album offers. It is Serializable, and its stream elements
 * are Serializable too, so the whole model can be written out as long as the stream list is a
 * serializable implementation such as ArrayList. It has plain accessors only.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;
import java.util.List;

/**
 * 专辑详情
 */
public class ChannelDetailModel implements Serializable {

	private static final long serialVersionUID = -1818936520984201653L;

	private String name; // 名称

	private String description; // 简介

	/**
	 * The rating and vote count are Strings here, so they need parsing before arithmetic.
	 */
	private String rating; // 评分

	private String votes; // 投票数

	private String director; // 导演

	private String actor; // 演员

	private String area; // 地区

	private String releaseDate; // 上映日期

	private String subCategory; // 类型

	private String tv; // 电视台

	private String fraction; // 集数信息

	/**
	 * Stored as received; nothing here maps the template value to a layout.
	 */
	private String displayTemplate; // 展示模板

	/**
	 * Kept separately from actor; both may be set, and nothing here merges them.
	 */
	private String starring; // 主演

	private String bigImage; // 大图

	private String smallImage; // 小图

	/**
	 * Null until set. For each entry, isCharge reports whether that stream is paid.
	 */
	private List<ChannelDetailStreamModel> channelDetailStreamModels; // 码流列表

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

	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public String getTv() {
		return tv;
	}

	public void setTv(String tv) {
		this.tv = tv;
	}

	public String getFraction() {
		return fraction;
	}

	public void setFraction(String fraction) {
		this.fraction = fraction;
	}

	public String getDisplayTemplate() {
		return displayTemplate;
	}

	public void setDisplayTemplate(String displayTemplate) {
		this.displayTemplate = displayTemplate;
	}

	public String getStarring() {
		return starring;
	}

	public void setStarring(String starring) {
		this.starring = starring;
	}

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public List<ChannelDetailStreamModel> getChannelDetailStreamModels() {
		return channelDetailStreamModels;
	}

	public void setChannelDetailStreamModels(List<ChannelDetailStreamModel> channelDetailStreamModels) {
		this.channelDetailStreamModels = channelDetailStreamModels;
	}

}
