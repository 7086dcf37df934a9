/*
 * Holds a user profile as seventeen String fields, each with a getter and setter and no other
 * logic. Every value is text, including gender, dates, post code and IP address, so no format is
 * enforced and any comparison is by characters.
 */
package com.letv.tv.dao.model;

/**
 * 用户信息
 */
public class UserInfo {

	private String username; // 用户名

	/**
	 * Username, nickname and name are stored independently; setting one never fills another.
	 */
	private String nickname; // 呢称

	private String gender; // 性别

	private String status; // 用户状态

	private String qq; // QQ

	/**
	 * The IP is kept as text, with no address format check.
	 */
	private String registIp; // 注册IP

	/**
	 * registTime, lastModifyTime and birthday are plain text; turning them into dates is left to
	 * callers.
	 */
	private String registTime; // 注册时间

	private String lastModifyTime; // 上次修改时间

	private String birthday; // 生日

	private String msn; // MSN

	/**
	 * email and contactEmail are separate fields, and setting one does not change the other.
	 */
	private String email; // EMAIL

	private String province; // 省

	private String city; // 市

	/**
	 * As a String, a post code keeps any leading zeros that an int would drop.
	 */
	private String postCode; // 邮政编码

	private String address; // 地址

	private String contactEmail; // 联系邮箱

	private String name; // 真实名称

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getRegistIp() {
		return registIp;
	}

	public void setRegistIp(String registIp) {
		this.registIp = registIp;
	}

	public String getRegistTime() {
		return registTime;
	}

	public void setRegistTime(String registTime) {
		this.registTime = registTime;
	}

	public String getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
