/*
 * Holds one episode entry (name, episode id, duration, album id, image and series number) and lets
 * Android pass it between components as a Parcelable. A parcel stores no field names, so
 * writeToParcel and readFromPacel must use the same field order and types. CREATOR rebuilds each
 * instance through the Parcel constructor.
 */
package com.letv.tv.dao.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EpisodesListItemModel implements Parcelable{

	private String videoName;
	private String videoInfoId;
	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoInfoId() {
		return videoInfoId;
	}

	public void setVideoInfoId(String videoInfoId) {
		this.videoInfoId = videoInfoId;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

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

	public int getSeriesNum() {
		return seriesNum;
	}

	public void setSeriesNum(int seriesNum) {
		this.seriesNum = seriesNum;
	}

	/**
	 * Declared after the accessors, but these fields are still part of the parcel layout; duration
	 * is a long here, while the other models keep durations as text.
	 */
	private long duration;
	private String iptvAlbumId;
	private String smallImage;
	private int seriesNum;
	
	
	/**
	 * Leaves videoName and videoInfoId null, so they hold a value only after a setter call or a
	 * parcel read.
	 */
	public EpisodesListItemModel(long duration, String iptvAlbumId, String smallImage,
			int seriesNum) {
		super();
		this.duration = duration;
		this.iptvAlbumId = iptvAlbumId;
		this.smallImage = smallImage;
		this.seriesNum = seriesNum;
	}
	public EpisodesListItemModel(){}

	/**
	 * Android looks up this static field by name to rebuild the class from a parcel, so renaming
	 * or removing it breaks reading.
	 */
	public static final Parcelable.Creator<EpisodesListItemModel> CREATOR = new Parcelable.Creator<EpisodesListItemModel>() {

		@Override
		public EpisodesListItemModel createFromParcel(Parcel in) {
			return new EpisodesListItemModel(in);
		}

		@Override
		public EpisodesListItemModel[] newArray(int Size) {
			// Returns an array of the requested length filled with nulls, as the Creator contract
			// expects.
			return new EpisodesListItemModel[Size];
		}
	};

	public EpisodesListItemModel(Parcel in) {
		readFromPacel(in);
	}

	@Override
	public int describeContents() {
		// Zero means that no file descriptors are among the written values.
		return 0;
	}

	/**
	 * Reads a long, a String, a String, an int, a String and a String, in the order writeToParcel
	 * writes them. Reordering either side shifts every later value into the wrong field.
	 */
	public void readFromPacel(Parcel in) {
		duration = in.readLong();
		iptvAlbumId = in.readString();
		smallImage = in.readString();
		seriesNum = in.readInt();
		videoName = in.readString();
		videoInfoId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(duration);
		dest.writeString(iptvAlbumId);
		dest.writeString(smallImage);
		dest.writeInt(seriesNum);
		// Parcel string writes accept null, so a null name or id comes back as null.
		dest.writeString(videoName);
		dest.writeString(videoInfoId);
	}
	
	
	@Override
	public String toString() {
		return "EpisodesListItemModel [duration=" + duration + ", iptvAlbumId="
				+ iptvAlbumId + ", smallImage=" + smallImage + ", seriesNum="
				+ seriesNum + "]";
	}
}
