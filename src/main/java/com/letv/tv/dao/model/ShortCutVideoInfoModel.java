/*
 * Points a shortcut at an album or a subject by id, with a series number and a flag that tells
 * which kind the id is.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and any field change
 * alters it.
 */
public class ShortCutVideoInfoModel implements Serializable {
	private String recommendedId;//专辑id或专题id
	
	private String seriesNum;

	private boolean album;
	
	public String getSeriesNum() {
		return seriesNum;
	}

	public void setSeriesNum(String seriesNum) {
		this.seriesNum = seriesNum;
	}

	public String getRecommendedId() {
		return recommendedId;
	}

	public void setRecommendedId(String recommendedId) {
		this.recommendedId = recommendedId;
	}

	public boolean isAlbum() {
		return album;
	}

	public void setAlbum(boolean album) {
		this.album = album;
	}

	@Override
	public String toString() {
		return "ShortCutVideoInfoModel [recommendedId=" + recommendedId
				+ ", seriesNum=" + seriesNum + ", album=" + album + "]";
	}

}
