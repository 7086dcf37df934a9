/*
 * Fetches play data for one interactive entertainment item: duration, play URL, current stream,
 * head and tail times, a playable flag and the available streams. getSocialPlay puts the mmsid
 * into the URL path, checks the body with verifyResponse, and copies each field, read as a string,
 * into a SocialPlayModel.
 */
package com.letv.tv.dao;

import com.letv.tv.dao.model.SocialPlayModel;
import com.letv.tv.dao.model.SocialStreamsModel;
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
 * 互动娱乐播放接口.
 */
public class SocialPlayDAO extends BaseDAO {
	/**
	 * 互动娱乐播放接口.
	 * 
	 * @param mmsid mmsid
	 * @return SocialPlayModel
	 * @throws IOException
	 *             IO异常
	 * @throws EmptyResultDataAccessException
	 *             结果集为空异常
	 * @throws UnknownException
	 *             未知异常
	 */
	public SocialPlayModel getSocialPlay(String mmsid) throws IOException,
			EmptyResultDataAccessException, UnknownException {
		// A null or empty mmsid is reported as EmptyResultDataAccessException before any request
		// is made; a whitespace-only id still goes through, because only equals("") is tested.
		if (mmsid == null || mmsid.equals("")) {
			throw new EmptyResultDataAccessException("the mmsid is " + mmsid);
		}
		try {
			HttpApi http = new HttpApiImpl();
			// No identify code or data_collect is added, and the mmsid is the last path segment of
			// the URL.
			String url = String
					.format("http://api.iptv.letv.com/iptv/api/terminal/video/dakaplay/%s",
							mmsid);
			String result = http.doHttpGet(url);
			JSONObject resultObj = verifyResponse(result);

			// All six top-level keys are required; a missing one makes getString throw
			// JSONException, which is reported as UnknownException.
			String duration = resultObj.getString("duration");
			String playUrl = resultObj.getString("playUrl");
			String currentStream = resultObj.getString("currentStream");
			String videoHeadTime = resultObj.getString("videoHeadTime");
			String videoTailTime = resultObj.getString("videoTailTime");
			String canPlay = resultObj.getString("canPlay");
			List<SocialStreamsModel> streamsList = null;
			/*############################码率################################*/

			if (resultObj.has("streams")) {
				JSONArray streamsArray = resultObj.getJSONArray("streams");
				streamsList = new ArrayList<SocialStreamsModel>();
				for (int i = 0; i < streamsArray.length(); i++) {
					JSONObject streamsObject = streamsArray.getJSONObject(i);
					// Each stream must carry name, enabled, code, ifCharge and ifgetDown; one
					// missing key fails the whole call.
					String name = streamsObject.getString("name");
					String enabled = streamsObject.getString("enabled");
					String code = streamsObject.getString("code");
					String ifCharge = streamsObject.getString("ifCharge");
					String ifgetDown = streamsObject.getString("ifgetDown");

					SocialStreamsModel socialStreamsModel = new SocialStreamsModel();
					socialStreamsModel.setName(name);
					socialStreamsModel.setEnabled(enabled);
					socialStreamsModel.setCode(code);
					socialStreamsModel.setIfCharge(ifCharge);
					socialStreamsModel.setIfgetDown(ifgetDown);
					streamsList.add(socialStreamsModel);
				}

			}
			SocialPlayModel socialPlayModel = new SocialPlayModel();
			socialPlayModel.setDuration(duration);
			socialPlayModel.setPlayUrl(playUrl);
			socialPlayModel.setCurrentStream(currentStream);
			socialPlayModel.setVideoHeadTime(videoHeadTime);
			socialPlayModel.setVideoTailTime(videoTailTime);
			socialPlayModel.setCanPlay(canPlay);
			socialPlayModel.setStreamsList(streamsList);
			return socialPlayModel;

		} catch (IOException e) {
			throw e;
		} catch (EmptyResultDataAccessException e) {
			throw e;
		} catch (Throwable t) {
			throw new UnknownException(t);
		}
	}

}
