/*
 * Holds the fields of one playback statistics record as fifteen Strings with getters and setters
 * and no logic. Values that look numeric, such as bufcount, playedtime, utime and rate, are still
 * text, so their format is whatever the filler writes.
 */
package com.letv.tv.dao.model;

/**
 * 播放统计
 */
public class VVPlay {

	/**
	 * netType, uid, uuid and statVer also appear in VVUser; each class keeps its own copy, so
	 * setting one does not set the other.
	 */
	private String netType;

	private String uid;

	private String cid;

	private String vinfo;

	private String ddurl;

	private String playurl;

	private String status;

	private String utime;

	/**
	 * bufcount and playedtime are Strings; any counting or timing needs parsing first.
	 */
	private String bufcount;

	private String playedtime;

	private String from;

	private String uuid;

	private String err;

	private String rate;

	private String statVer;

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getVinfo() {
		return vinfo;
	}

	public void setVinfo(String vinfo) {
		this.vinfo = vinfo;
	}

	public String getDdurl() {
		return ddurl;
	}

	public void setDdurl(String ddurl) {
		this.ddurl = ddurl;
	}

	public String getPlayurl() {
		return playurl;
	}

	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public String getBufcount() {
		return bufcount;
	}

	public void setBufcount(String bufcount) {
		this.bufcount = bufcount;
	}

	public String getPlayedtime() {
		return playedtime;
	}

	public void setPlayedtime(String playedtime) {
		this.playedtime = playedtime;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getErr() {
		return err;
	}

	public void setErr(String err) {
		this.err = err;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getStatVer() {
		return statVer;
	}

	public void setStatVer(String statVer) {
		this.statVer = statVer;
	}

}
