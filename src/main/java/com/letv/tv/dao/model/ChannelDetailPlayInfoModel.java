/*
 * Carries the playback details of one video shown on an album detail page, as eight string fields.
 * Each field starts null and is set and read one by one, with no checks, trimming or conversion.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;

/**
 * 专辑详情视频信息
 * 
 */
public class ChannelDetailPlayInfoModel implements Serializable {

	/**
	 * Fixed at 1, so Java serialization uses this id and does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String subjectId;

	private String streamCode;

	private String videoName;// 片名

	private String seriesNum;// 期号

	private String iptvAlbumId;// 专辑ID

	private String videoInfoId;// 剧集ID

	/**
	 * Kept as text, so a caller that needs a number must parse it; an empty or null value reaches
	 * that caller unchanged.
	 */
	private String duration;// 剧集播放时长

	private String smallImage;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getStreamCode() {
		return streamCode;
	}

	public void setStreamCode(String streamCode) {
		this.streamCode = streamCode;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getSeriesNum() {
		return seriesNum;
	}

	public void setSeriesNum(String seriesNum) {
		this.seriesNum = seriesNum;
	}

	public String getIptvAlbumId() {
		return iptvAlbumId;
	}

	public void setIptvAlbumId(String iptvAlbumId) {
		this.iptvAlbumId = iptvAlbumId;
	}

	public String getVideoInfoId() {
		return videoInfoId;
	}

	public void setVideoInfoId(String videoInfoId) {
		this.videoInfoId = videoInfoId;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

}
