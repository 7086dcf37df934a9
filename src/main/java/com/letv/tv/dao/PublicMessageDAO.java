/*
 * Fetches the public message list for the android client from the IPTV message API and maps each
 * JSON entry to a PublicMsgModel. The URL carries only the encoded identify code plus the
 * inherited data_collect suffix and is fetched with doHttpGet rather than doHttps. The reply
 * passes through verifyResponse, and its messageList array is read in order.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.PublicMsgModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <获取公共消息>
 * <br>
 */
public class PublicMessageDAO extends BaseDAO {

	/**
	 * 获取公共消息
	 * 
	 * @return
	 * @throws IOException
	 * @throws EmptyResultDataAccessException
	 * @throws UnknownException
	 */
	public List<PublicMsgModel> getPublicMsg() throws IOException,
			EmptyResultDataAccessException, UnknownException {
		// params
		String url, result;
		HttpApi http;
		try {
			http = new HttpApiImpl();
			// Unlike the other requests here, this one needs no login values, only the device
			// identify code.
			url = String.format("http://api.iptv.example/iptv/api/message/publicMessage?type=android&identifyCode=%s",
					StringUtils.encodeStr(LeTvApp.getIdentifyCode()));
			url += data_collect;
			result = http.doHttpGet(url);
			// response
			if (StringUtils.isBlank(result)) {
				// A blank reply becomes EmptyResultDataAccessException tagged with the method
				// name, before verifyResponse sees it.
				throw new EmptyResultDataAccessException("getPublicMsg()");
			}
			JSONObject resultObj = verifyResponse(result);
			List<PublicMsgModel> list = new ArrayList<PublicMsgModel>();
			JSONArray arrayObj = resultObj.getJSONArray("messageList");

			for (int i = 0, length = arrayObj.length(); i < length; i++) {
				JSONObject jsonObj = arrayObj.getJSONObject(i);

				// All four fields are required; a missing one makes getString throw JSONException,
				// which the last catch wraps in UnknownException.
				String content = jsonObj.getString("content");
				String time = jsonObj.getString("time");
				String caption = jsonObj.getString("caption");
				String messageId = jsonObj.getString("messageId");
				PublicMsgModel model = new PublicMsgModel();
				model.setContent(content);
				model.setTime(time);
				model.setCaption(caption);
				model.setMessageId(messageId);

				list.add(model);
			}
			// A valid reply with an empty messageList is also reported as empty, so a successful
			// return always holds at least one message.
			if (list.size() == 0) {
				throw new EmptyResultDataAccessException();
			}
			// response
			return list;
		} catch (IOException e) {
			throw e;
		} catch (EmptyResultDataAccessException e) {
			throw e;
		} catch (Throwable t) {
			throw new UnknownException(t);
		}
	}
}
