/*
 * Describes one live channel entry: its date, live stream address, channel name and a list of
 * LiveContentModel items. The whole model is serializable.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;
import java.util.List;

public class HomeLiveModel implements Serializable {
	
	private static final long serialVersionUID = 1565503025399029639L;

	private String date;
	
	private String live_url;
	
	private String channelname;
	
	private List<LiveContentModel> liveContentModels;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLive_url() {
		return live_url;
	}

	public void setLive_url(String live_url) {
		this.live_url = live_url;
	}

	public String getChannelname() {
		return channelname;
	}

	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}

	public List<LiveContentModel> getLiveContentModels() {
		return liveContentModels;
	}

	public void setLiveContentModels(List<LiveContentModel> liveContentModels) {
		this.liveContentModels = liveContentModels;
	}

	/**
	 * The list prints through its own toString, so the output includes the text of each
	 * LiveContentModel, and a null list prints as null.
	 */
	@Override
	public String toString() {
		return "HomeLiveModel [date=" + date + ", live_url=" + live_url
				+ ", channelname=" + channelname + ", liveContentModels="
				+ liveContentModels + "]";
	}
	
}
