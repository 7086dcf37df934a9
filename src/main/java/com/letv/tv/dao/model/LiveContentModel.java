/*
 * One program in a live schedule. It holds timing, title, long and short descriptions, an
 * on-demand address, a picture and a type. Every value is a String, so callers must parse time and
 * duration themselves. It is Serializable so a program can be written out whole.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;

/**
 * 直播节目
 */
public class LiveContentModel implements Serializable {

	private static final long serialVersionUID = -1915921414638460743L;

	/**
	 * No time format is fixed here; the string is stored exactly as received.
	 */
	private String playtime; // 播出时间

	/**
	 * Stored as a String, so callers convert it before adding it to the play time.
	 */
	private String duration; // 时长

	private String title; // 标题

	private String desc; // 描述

	private String shortdesc; // 简短描述

	private String vodurl; // 点播地址

	private String viewPic; // 图片

	private String type; // 类型

	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getShortdesc() {
		return shortdesc;
	}

	public void setShortdesc(String shortdesc) {
		this.shortdesc = shortdesc;
	}

	public String getVodurl() {
		return vodurl;
	}

	public void setVodurl(String vodurl) {
		this.vodurl = vodurl;
	}

	public String getViewPic() {
		return viewPic;
	}

	public void setViewPic(String viewPic) {
		this.viewPic = viewPic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
