/*
 * Holds what the social comment player needs for one clip: a time limit, title, play address,
 * current quality, opening and ending times, a can-play marker and the list of available streams.
 * Every scalar value is text, so callers parse numbers and flags themselves.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;
import java.util.List;

/**
 * 社会化评论-视频播放
 * 
 */
public class SocialPlayModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String duration; // 视频播放限制时间

	private String title;

	private String playUrl; // 用户精简长度视频播放地址

	private String currentStream;// 当前播放清晰度

	/**
	 * Seconds as text; for example, "90" means the opening ends 90 seconds in, once a caller
	 * parses it.
	 */
	private String videoHeadTime;// 片头时间，以秒为单位

	private String videoTailTime;// 片尾时间，以秒为单位

	/**
	 * Held as a string rather than a boolean, so this class does not limit it to two values.
	 */
	private String canPlay;// 是否可播放标记

	private List<SocialStreamsModel> streamsList;// 码流列表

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

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getCurrentStream() {
		return currentStream;
	}

	public void setCurrentStream(String currentStream) {
		this.currentStream = currentStream;
	}

	public String getVideoHeadTime() {
		return videoHeadTime;
	}

	public void setVideoHeadTime(String videoHeadTime) {
		this.videoHeadTime = videoHeadTime;
	}

	public String getVideoTailTime() {
		return videoTailTime;
	}

	public void setVideoTailTime(String videoTailTime) {
		this.videoTailTime = videoTailTime;
	}

	public String getCanPlay() {
		return canPlay;
	}

	public void setCanPlay(String canPlay) {
		this.canPlay = canPlay;
	}

	/**
	 * Static accessor for the serialization id; it returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Leaves out title and streamsList.
	 */
	@Override
	public String toString() {
		return "[duration:" + duration + ", playUrl:" + playUrl
				+ ", currentStream:" + currentStream + ", videoHeadTime:"
				+ videoHeadTime + ", videoTailTime:" + videoTailTime
				+ ", canPlay:" + canPlay + "]";
	}

	public List<SocialStreamsModel> getStreamsList() {
		return streamsList;
	}

	public void setStreamsList(List<SocialStreamsModel> streamsList) {
		this.streamsList = streamsList;
	}

}
