/*
 * Describes how to play one video: an address, timing values, a String play flag and the streams
 * the viewer may pick from, each a StreamInfo name and code pair. The class only stores values,
 * and nothing checks that currentStream names one of the listed streams.
 */
package com.letv.tv.dao.model;

import java.util.List;

/**
 * 播放信息
 */
public class PlayInfo {

	private String playUrl; // 播放地址

	/**
	 * The unit of duration and of the head and tail times is not fixed by this class; all three
	 * are plain longs that default to 0 until set.
	 */
	private long duration; // 时长

	private long videoHeadTime; // 片头时间

	private long videoTailTime; // 片尾时间

	/**
	 * Kept as a String rather than a boolean, so its meaning depends on the text the filler
	 * writes.
	 */
	private String canPlay; // 是否可播放

	private String currentStream; // 当前码流

	/**
	 * Stored by reference, so later changes to the caller's list show through getStreams.
	 */
	private List<StreamInfo> streams; // 可选码流

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getVideoHeadTime() {
		return videoHeadTime;
	}

	public void setVideoHeadTime(long videoHeadTime) {
		this.videoHeadTime = videoHeadTime;
	}

	public long getVideoTailTime() {
		return videoTailTime;
	}

	public void setVideoTailTime(long videoTailTime) {
		this.videoTailTime = videoTailTime;
	}

	public String getCanPlay() {
		return canPlay;
	}

	public void setCanPlay(String canPlay) {
		this.canPlay = canPlay;
	}

	public String getCurrentStream() {
		return currentStream;
	}

	public void setCurrentStream(String currentStream) {
		this.currentStream = currentStream;
	}

	public List<StreamInfo> getStreams() {
		return streams;
	}

	public void setStreams(List<StreamInfo> streams) {
		this.streams = streams;
	}

}
