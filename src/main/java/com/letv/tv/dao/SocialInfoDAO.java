/*
 * Loads the interactive entertainment list, where each entry has its mmsid, title, image and
 * optional comments. getSocialInfo requests a fixed URL with no identify code or data_collect,
 * checks it with verifyResponse, and maps "dakaList" into SocialModel objects, each holding a list
 * of SocialCommentsModel. An empty list ends in EmptyResultDataAccessException.
 */
package com.letv.tv.dao;

import com.letv.tv.dao.model.SocialCommentsModel;
import com.letv.tv.dao.model.SocialModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 互动娱乐接口.
 */
public class SocialInfoDAO extends BaseDAO {

	public List<SocialModel> getSocialInfo() throws IOException,
			EmptyResultDataAccessException, UnknownException {
		try {
			HttpApi http = new HttpApiImpl();
			String url = "http://api.iptv.letv.com/iptv/api/getDakaList";
			String result = http.doHttpGet(url);
			JSONObject resultObj = verifyResponse(result);
			JSONArray jsonArray = resultObj.getJSONArray("dakaList");
			List<SocialModel> list = new ArrayList<SocialModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String mmsid = jsonObject.getString("mmsid");
				String title = jsonObject.getString("title");
				String img = jsonObject.getString("img");
				// commentsList stays null when an entry has no "comments" key, but becomes an
				// empty list when the key holds an empty array, so callers must handle both cases.
				List<SocialCommentsModel> commentsList = null;
				/* 评论信息 */
				if (jsonObject.has("comments")) {
					JSONArray commentsArray = jsonObject
							.getJSONArray("comments");
					commentsList = new ArrayList<SocialCommentsModel>();
					for (int j = 0; j < commentsArray.length(); j++) {
						JSONObject commentsObject = commentsArray
								.getJSONObject(j);
						// Each comment needs both desc and nick; a missing key throws
						// JSONException, which ends the whole call as UnknownException.
						String desc = commentsObject.getString("desc");
						String nick = commentsObject.getString("nick");
						SocialCommentsModel socialCommentsModel = new SocialCommentsModel();
						socialCommentsModel.setDesc(desc);
						socialCommentsModel.setNick(nick);
						commentsList.add(socialCommentsModel);
					}

				}
				SocialModel socialModel = new SocialModel();
				socialModel.setMmsid(mmsid);
				socialModel.setTitle(title);
				socialModel.setImg(img);
				socialModel.setCommentsList(commentsList);
				list.add(socialModel);

			}
			if (list.size() == 0) {
				throw new EmptyResultDataAccessException();
			}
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
