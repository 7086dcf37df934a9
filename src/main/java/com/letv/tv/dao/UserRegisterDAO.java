/*
 * Registers a new account with a POST carrying the password as a form parameter and the identify
 * code and username in the URL. It returns silently when verifyOperation passes.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.error.OperationException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.error.VerifyException;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;

import org.json.JSONObject;

public class UserRegisterDAO extends BaseDAO {
	public void register(String _username, String _password) throws IOException,
			OperationException, UnknownException {
		if (StringUtils.isBlank(_username)) {
			throw new NullPointerException("register():the _username is null");
		}
		if (StringUtils.isBlank(_password)) {
			throw new NullPointerException("register():the _password is null");
		}
		try {
			HttpApi http = new HttpApiImpl();
			http.addParams("password", _password);
			// data_collect is appended to the encoded identify code inside the format argument, so
			// it sits between identifyCode and the username parameter, which is encoded and added
			// last.
			String _result = http
					.doHttpPost(String.format("https://api.iptv.example/iptv/api/iptvuser/register?identifyCode=%s",
							StringUtils.encodeStr(LeTvApp.getIdentifyCode()) + data_collect) + "&username=" + StringUtils.encodeStr(_username));
			JSONObject resultObj = verifyResponse(_result);
			verifyOperation(resultObj);
			return;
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
