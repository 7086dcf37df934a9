/*
 * Changes the logged-in user's password. Both passwords are posted as form parameters, while
 * loginTime and the identify code travel in the query string. The reply is checked by
 * verifyResponse and then verifyOperation.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.error.NeedLoginException;
import com.letv.tv.error.OperationException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.error.VerifyException;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;

import org.json.JSONObject;

public class UpdatePasswordDAO extends BaseDAO {

	public void updatePassword(String username, String password,
			String oldPassword, String loginTime) throws NeedLoginException,
			IOException, OperationException, UnknownException {
		// These checks sit outside the try, so their NullPointerExceptions are not wrapped.
		if (StringUtils.isBlank(username)) {
			throw new NullPointerException(
					"updatePassword():the username is null");
		}
		if (StringUtils.isBlank(password)) {
			throw new NullPointerException(
					"updatePassword():the password is null");
		}
		if (StringUtils.isBlank(oldPassword)) {
			throw new NullPointerException(
					"updatePassword():the oldPassword is null");
		}
		if (StringUtils.isBlank(loginTime)) {
			throw new NullPointerException(
					"updatePassword():the loginTime is null");
		}
		try {
			HttpApi http = new HttpApiImpl();
			http.addParams("password", password);
			http.addParams("oldPassword", oldPassword);
			String _result = http.doHttpPost(String.format(
					"https://api.iptv.example/iptv/api/secret/iptvuser/updatePassword?loginTime=%s&identifyCode=%s",
					StringUtils.encodeStr(loginTime),
					StringUtils.encodeStr(LeTvApp.getIdentifyCode()))
					+ data_collect);
			JSONObject resultObj = verifyResponse(_result);
			verifyOperation(resultObj);
			return;
		} catch (IOException e) {
			throw e;
		} catch (NeedLoginException e) {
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
