/*
 * Holds one error report as eleven string fields: the error itself, the app version, the set-top
 * box identity, the account and the album. Every field starts null and is filled through its
 * setter, with no validation or conversion. Unlike most models here, it does not declare
 * Serializable.
 */
package com.letv.tv.dao.model;

/**
 * 错误报告的model对象
 * 
 */
public class ErrorMessage {
	// 错误类型
	private String type;
	// 错误内容
	private String message;
	// 当前版本号
	private String vervionnum;
	// 当前IP物理地址
	private String mac;
	// 当前机顶盒唯一标识码
	private String terminaluuid;
	// 当前机顶盒品牌
	private String terminalbrand;
	// 当前机顶盒型号
	private String terminalseries;
	// 当前机顶盒串号
	private String terminalunique;
	// 当前账户名称
	private String username;
	// 错误流范围 一次性或连续性错误
	private String stream;
	// 当前专辑ID
	private String albumid;

	/**
	 * The accessor pairs below only store and return values, so a report holds exactly what
	 * callers set.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The accessor names keep the field's spelling vervionnum. Renaming one side breaks callers
	 * and any tool that maps properties by getter name.
	 */
	public String getVervionnum() {
		return vervionnum;
	}

	public void setVervionnum(String vervionnum) {
		this.vervionnum = vervionnum;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getTerminaluuid() {
		return terminaluuid;
	}

	public void setTerminaluuid(String terminaluuid) {
		this.terminaluuid = terminaluuid;
	}

	public String getTerminalbrand() {
		return terminalbrand;
	}

	public void setTerminalbrand(String terminalbrand) {
		this.terminalbrand = terminalbrand;
	}

	public String getTerminalseries() {
		return terminalseries;
	}

	public void setTerminalseries(String terminalseries) {
		this.terminalseries = terminalseries;
	}

	public String getTerminalunique() {
		return terminalunique;
	}

	public void setTerminalunique(String terminalunique) {
		this.terminalunique = terminalunique;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAlbumid() {
		return albumid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}

	/**
	 * These stream accessors sit after the albumid accessors, although the field is declared
	 * before albumid; the order has no effect.
	 */
	public String getStream() {
		return stream;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}

}
