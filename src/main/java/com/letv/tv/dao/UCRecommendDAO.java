/*
 * Fetches background recommendation albums for the current identify code and returns them parsed
 * into AlbumListItemModel items.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.AlbumListItemModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UCRecommendDAO extends BaseDAO {
	public List<AlbumListItemModel> getRecommend(int recommendSize)
			throws IOException, EmptyResultDataAccessException,
			UnknownException {
		// Sizes below 1 are rejected outside the try, so this IllegalArgumentException is not
		// wrapped.
		if (recommendSize < 1) {
			throw new IllegalArgumentException(
					"getRecommend():the recommendSize is " + recommendSize);
		}
		try {
			HttpApi http = new HttpApiImpl();
			String result = http
					.doHttpGet(String
							.format("http://api.iptv.example/iptv/api/search/backdrop/recommend?recommendSize=%s&identifyCode=%s",
									recommendSize,
									StringUtils.encodeStr(LeTvApp
											.getIdentifyCode())) + data_collect);
			JSONObject resultObj = verifyResponse(result);
			JSONArray mItems = resultObj.getJSONArray("albums");
			List<AlbumListItemModel> mAlbumList = parse2AlbumList(mItems);
			// An empty list counts as an error, so callers get at least one item or an exception.
			if (mAlbumList.size() == 0) {
				throw new EmptyResultDataAccessException();
			}
			return mAlbumList;
		} catch (IOException e) {
			throw e;
		} catch (EmptyResultDataAccessException e) {
			throw e;
		} catch (Throwable t) {
			throw new UnknownException(t);
		}
	}
}
