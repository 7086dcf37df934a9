/*
 * Serializable holder for one comment: a nickname and the comment text.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;

/**
 * 社会化评论
 */
public class SocialCommentsModel implements Serializable {

	/**
	 * Fixed so that earlier serialized instances still deserialize after compatible edits.
	 */
	private static final long serialVersionUID = -3337584086856130023L;

	private String nick; // 昵称

	private String desc; // 评论内容

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
