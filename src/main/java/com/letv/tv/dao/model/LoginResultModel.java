/*
 * Plain serializable holder for a login result: three String fields with matching getters and
 * setters, stored exactly as given, with no check for null or empty values.
 */
package com.letv.tv.dao.model;

import java.io.Serializable;

/**
 * 登录结果
 */
public class LoginResultModel implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible edits to the class;
	 * changing it makes data serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -3605929134062753939L;

	private String username; // 用户名

	private String loginTime; // 登录时间,作为登录凭证

	private String password; // DES加密后的密码,自动登录用

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
