/*
 * Bundles one episode's id, title and screenshot with its list of social comments. toString prints
 * all four values, including each comment through the list's own toString.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;
import java.util.List;

/**
 * 社会化评论详情
 * 
 */
public class SocialModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mmsid;// 剧集ID

	private String title;// 剧集名称

	private String img;// 精简长度视频截图

	/**
	 * Serializing this model also serializes the list, so the list and each SocialCommentsModel in
	 * it must be serializable.
	 */
	private List<SocialCommentsModel> commentsList;

	public String getMmsid() {
		return mmsid;
	}

	public void setMmsid(String mmsid) {
		this.mmsid = mmsid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public List<SocialCommentsModel> getCommentsList() {
		return commentsList;
	}

	public void setCommentsList(List<SocialCommentsModel> commentsList) {
		this.commentsList = commentsList;
	}

	@Override
	public String toString() {
		return "[mmsid:" + mmsid + ", title:" + title + ", img:" + img
				+ ", commentsList:" + commentsList + "]";
	}

}
