/*
 * Holds the fields of one user startup statistics record as fifteen Strings: os and osVer, app and
 * appVer, model, brand, did, resolution, density, netType, macAddress, uid, uuid, terminalType and
 * statVer. There is no logic beyond getters and setters, so values keep the exact text and format
 * the filler gives them.
 */
package com.letv.tv.dao.model;

/**
 * 用户(启动)统计
 */
public class VVUser {

	private String os;

	private String osVer;

	private String app;

	private String appVer;

	private String model;

	private String brand;

	private String did;

	/**
	 * Resolution and density are text; the caller decides their format.
	 */
	private String resolution;

	private String density;

	private String netType;

	/**
	 * Kept as a String with no address format check.
	 */
	private String macAddress;

	private String uid;

	private String uuid;

	/**
	 * Stored as plain text; nothing here limits it to a fixed set of values.
	 */
	private String terminalType;

	private String statVer;

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVer() {
		return osVer;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getDensity() {
		return density;
	}

	public void setDensity(String density) {
		this.density = density;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public String getStatVer() {
		return statVer;
	}

	public void setStatVer(String statVer) {
		this.statVer = statVer;
	}

}
