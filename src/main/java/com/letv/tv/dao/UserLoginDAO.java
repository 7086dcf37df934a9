/*
 * Logs a user in by posting the password as a form parameter, with the identify code and the
 * username-derived params from getParams in the URL. It returns the username and loginTime from
 * the response; logout and updatePassword in this package each take a loginTime string.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.PackageSetting;
import com.letv.tv.dao.model.LoginResultModel;
import com.letv.tv.error.OperationException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.error.VerifyException;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;

import org.json.JSONObject;

public class UserLoginDAO extends BaseDAO implements PackageSetting {
	public LoginResultModel login(String _username, String _password)
			throws IOException, OperationException, UnknownException {
		if (StringUtils.isBlank(_username)) {
			throw new NullPointerException("login():the _username is null");
		}
		if (StringUtils.isBlank(_password)) {
			throw new NullPointerException("login():the _password is null");
		}
		try {
			HttpApi http = new HttpApiImpl();
			http.addParams("password", _password);
			String _url = String.format("https://api.iptv.example/iptv/api/iptvuser/login/cs?identifyCode=%s", StringUtils
					.encodeStr(LeTvApp.getIdentifyCode()))
					+ getParams(_username);
			String _result = http.doHttpPost(_url);
			JSONObject resultObj = verifyResponse(_result);
			verifyOperation(resultObj);
			// Both fields are read from the top level of the response, not from a data object;
			// getString throws if either is absent, which ends as UnknownException.
			String username = resultObj.getString("username");
			String loginTime = resultObj.getString("loginTime");
			LoginResultModel mLoginResultModel = new LoginResultModel();
			mLoginResultModel.setUsername(username);
			mLoginResultModel.setLoginTime(loginTime);
			return mLoginResultModel;
		} catch (IOException e) {
			throw e;
		} catch (VerifyException e) {
			throw new OperationException(e.getDescription());
		} catch (OperationException e) {
			throw e;
		} catch (Throwable t) {
			throw new UnknownException(t);
		}
	}

}
