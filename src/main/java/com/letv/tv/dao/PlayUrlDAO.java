/*
 * Requests a play address for an album episode or a single video from the IPTV terminal play API,
 * in an anonymous form and a logged-in form, and turns the JSON reply into a PlayInfo. Each public
 * method either fills in defaults and delegates to a fuller overload, or checks its arguments,
 * builds a query URL from encoded values, fetches it with a new HttpApiImpl through doHttps and
 * hands the text to parsePlayUrl. Anonymous URLs end with the inherited data_collect suffix, while
 * logged-in URLs use the secret path and end with getParams(_username) instead. Failures are
 * narrowed to a fixed set of exception types, and only an empty play address is logged.
 */
package com.letv.tv.dao;

import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.PlayInfo;
import com.letv.tv.dao.model.StreamInfo;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.NeedLoginException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.error.VerifyException;
import com.letv.tv.utils.JsonUtils;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <获取播放链接>
 * <br>
 */
public class PlayUrlDAO extends BaseDAO {

	/**
	 * Log tag shared by every Log call in this class; it is the runtime simple class name, so a
	 * subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * 该方法内部将不保存任何异常状态
	 * 
	 * @param _iptvAlbumId
	 * @param _seriesNum
	 * @param _channelCode
	 * @return
	 * @throws IOException
	 * @throws NeedLoginException
	 * @throws EmptyResultDataAccessException
	 * @throws UnknownException
	 * @throws VerifyException 
	 */
	public PlayInfo noLoginAlbumPlayUrl(String _iptvAlbumId, int _seriesNum,
			String _channelCode) throws IOException, NeedLoginException,
			EmptyResultDataAccessException, UnknownException, VerifyException {
		// Delegates with an empty stream, for callers that have no preferred stream to ask for.
		return noLoginAlbumPlayUrl(_iptvAlbumId, "", _seriesNum, _channelCode);
	}

	/**
	 * 获取点播 免登陆获取播放地址
	 * 
	 * @param _iptvAlbumId
	 * @param _stream
	 *            视频流类型
	 * @param _seriesNum
	 * @return
	 * @throws IOException
	 * @throws EmptyResultDataAccessException
	 * @throws UnknownException
	 * @throws NeedLoginException
	 */
	public PlayInfo noLoginAlbumPlayUrl(String _iptvAlbumId, String _stream,
			int _seriesNum, String _channelCode) throws IOException,
			EmptyResultDataAccessException, UnknownException,
			NeedLoginException, VerifyException {
		String url, result;
		HttpApi http;
		// params
		if (StringUtils.isBlank(_iptvAlbumId)) {
			// The argument checks sit before the try block, so this NullPointerException reaches
			// the caller directly instead of being wrapped in UnknownException by the final catch.
			throw new NullPointerException(
					"noLoginAlbumPlayUrl():the _iptvAlbumId is null");
		}
		// A blank channel code is replaced with an empty string so encodeStr never receives null
		// for it; the debug line is printed only when LeTvApp.LOG_PRINT is set.
		if (StringUtils.isBlank(_channelCode)) {
			_channelCode = "";
			if (LeTvApp.LOG_PRINT)
				Log.d(TAG, "loginAlbumPlayUrl():the _channelCode is null");
		}
		try {
			// request
			http = new HttpApiImpl();
			// Caller-supplied and identity strings go through encodeStr, seriesNum is formatted as
			// an int, expectTS takes LeTvApp.getPlayFormat() without encoding, and terminalType is
			// fixed at 6.
			url = String
					.format("http://api.iptv.example/iptv/api/terminal/album/play/%s?stream=%s&seriesNum=%s&identifyCode=%s&expectTS=%s&channelCode=%s&terminalType=6",
							StringUtils.encodeStr(_iptvAlbumId),
							StringUtils.encodeStr(_stream), _seriesNum,
							StringUtils.encodeStr(LeTvApp.getIdentifyCode()),
							LeTvApp.getPlayFormat(),
							StringUtils.encodeStr(_channelCode));
			// The inherited data_collect suffix is appended after the formatted query; the
			// logged-in variants append getParams(_username) in its place.
			url += data_collect;
			// The raw response text goes straight to parsePlayUrl, which decides between a result
			// and EmptyResultDataAccessException.
			result = http.doHttps(url);
			// response
			return parsePlayUrl(result);
		} catch (IOException e) {
			// Rethrown unchanged so network failures stay distinguishable from UnknownException
			// for the caller.
			throw e;
		} catch (EmptyResultDataAccessException e) {
			// Only the empty-address case is logged, with the album id, stream and series number
			// that produced it, before being rethrown.
			Log.w(TAG, String.format(
					"noLoginAlbumPlayUrl服务器返回的播放地址为空,_iptvAlbumId:%s,_stream:%s,_seriesNum:%s",
					_iptvAlbumId, _stream, _seriesNum));
			throw e;
		} catch (NeedLoginException e) {
			throw e;
		} catch (VerifyException e) {
			throw e;
		} catch (Throwable t) {
			// Anything not caught above, such as a JSONException from a reply without a "streams"
			// array, is wrapped in UnknownException with the original kept as its cause.
			throw new UnknownException(t);
		}
	}

	/**
	 * 登录后获取播放地址
	 * 
	 * @param _iptvAlbumId
	 * @param _seriesNum
	 * @param _username
	 * @param _loginTime
	 * @param _channelCode
	 * @throws VerifyException 
	 */
	public PlayInfo loginAlbumPlayUrl(String _iptvAlbumId, int _seriesNum,
			String _username, String _loginTime, String _channelCode)
			throws VerifyException, NeedLoginException, IOException,
			EmptyResultDataAccessException, UnknownException {
		// Delegates with an empty stream, mirroring the anonymous album overload.
		return loginAlbumPlayUrl(_iptvAlbumId, "", _seriesNum, _username,
				_loginTime, _channelCode);
	}

	/**
	 * 登录后获取播放地址
	 * 
	 * @param _iptvAlbumId
	 * @param _stream
	 *            视频流类型
	 * @param _seriesNum
	 * @param _username
	 * @param _loginTime
	 * @return
	 * @throws IOException
	 * @throws EmptyResultDataAccessException
	 * @throws NeedLoginException
	 * @throws VerifyException 
	 * @throws UnknownException
	 */
	public PlayInfo loginAlbumPlayUrl(String _iptvAlbumId, String _stream,
			int _seriesNum, String _username, String _loginTime,
			String _channelCode) throws NeedLoginException, VerifyException,
			IOException, EmptyResultDataAccessException, UnknownException {
		String url, result;
		HttpApi http;
		// params
		if (StringUtils.isBlank(_iptvAlbumId))
			throw new NullPointerException(
					"loginAlbumPlayUrl():the _iptvAlbumId is null");
		// The logged-in request needs both a username and a login time; loginTime goes into the
		// query, while the username only reaches the URL through getParams.
		if (StringUtils.isBlank(_username))
			throw new NullPointerException(
					"loginAlbumPlayUrl():the _username is null");
		if (StringUtils.isBlank(_loginTime))
			throw new NullPointerException(
					"loginAlbumPlayUrl():the _loginTime is null");
		if (StringUtils.isBlank(_channelCode)) {
			_channelCode = "";
			if (LeTvApp.LOG_PRINT)
				Log.d(TAG, "loginAlbumPlayUrl():the _channelCode is null");
		}
		try {
			// request
			http = new HttpApiImpl();
			// Same values as the anonymous album URL plus loginTime, but on the secret path;
			// getParams(_username) is concatenated directly and data_collect is not added.
			url = String
					.format("http://api.iptv.example/iptv/api/secret/terminal/album/play/%s?stream=%s&seriesNum=%s&loginTime=%s&identifyCode=%s&terminalType=6&expectTS=%s&channelCode=%s",
							StringUtils.encodeStr(_iptvAlbumId),
							StringUtils.encodeStr(_stream), _seriesNum,
							StringUtils.encodeStr(_loginTime),
							StringUtils.encodeStr(LeTvApp.getIdentifyCode()),
							LeTvApp.getPlayFormat(),
							StringUtils.encodeStr(_channelCode))
							+ getParams(_username);
			result = http.doHttps(url);
			// response
			return parsePlayUrl(result);
		} catch (IOException e) {
			throw e;
		} catch (NeedLoginException e) {
			throw e;
		} catch (VerifyException e) {
			throw e;
		} catch (EmptyResultDataAccessException e) {
			// The warning also carries the username and login time so an empty reply can be
			// matched to the session that asked for it.
			Log.w(TAG,
					String.format(
							"loginAlbumPlayUrl服务器返回的播放地址为空,_iptvAlbumId:%s,_stream:%s,_seriesNum:%s,_username:%s,_loginTime:%s",
							_iptvAlbumId, _stream, _seriesNum, _username,
							_loginTime));
			throw e;
		} catch (Throwable t) {
			throw new UnknownException(t);
		}
	}

	/**
	 * 单视频播放
	 * 
	 * @param _videoInfoId
	 * @param _channelCode
	 * @return
	 * @throws IOException
	 * @throws NeedLoginException
	 * @throws EmptyResultDataAccessException
	 * @throws UnknownException
	 * @throws VerifyException 
	 */
	public PlayInfo noLoginVideoPlayUrl(String _videoInfoId, String _channelCode)
			throws IOException, NeedLoginException,
			EmptyResultDataAccessException, UnknownException, VerifyException {
		// Delegates with an empty stream to the three-argument overload.
		return noLoginVideoPlayUrl(_videoInfoId, "", _channelCode);
	}

	/**
	 * 单视频 未登录播放
	 * 
	 * @param _videoInfoId
	 * @param _stream
	 * @return
	 * @throws IOException
	 * @throws EmptyResultDataAccessException
	 * @throws UnknownException
	 * @throws NeedLoginException
	 * @throws VerifyException 
	 */
	public PlayInfo noLoginVideoPlayUrl(String _videoInfoId, String _stream,
			String _channelCode) throws IOException,
			EmptyResultDataAccessException, UnknownException,
			NeedLoginException, VerifyException {
		// Delegates with isAblum false and a null albumId, so no iptvAlbumId parameter is added to
		// the request.
		return this.noLoginVideoPlayUrl(_videoInfoId, _stream, _channelCode,
				false, null);
	}

	/**
	 * 单视频 未登录播放
	 * 
	 * @param _videoInfoId
	 * @param _stream
	 * @param _channelCode
	 * @param isAblum
	 * @param albumId
	 * @return
	 * @throws IOException
	 * @throws EmptyResultDataAccessException
	 * @throws UnknownException
	 * @throws NeedLoginException
	 * @throws VerifyException
	 */
	public PlayInfo noLoginVideoPlayUrl(String _videoInfoId, String _stream,
			String _channelCode, boolean isAblum, String albumId)
			throws IOException, EmptyResultDataAccessException,
			UnknownException, NeedLoginException, VerifyException {
		String url, result;
		HttpApi http;
		// params
		if (StringUtils.isBlank(_videoInfoId)) {
			throw new NullPointerException(
					"noLoginVideoPlayUrl():the _videoInfoId is null");
		}
		if (StringUtils.isBlank(_channelCode)) {
			_channelCode = "";
			if (LeTvApp.LOG_PRINT)
				Log.d(TAG, "loginAlbumPlayUrl():the _channelCode is null");
		}
		// albumId is required only when isAblum is true; with false, a null or blank albumId is
		// accepted and never read.
		if (isAblum && StringUtils.isBlank(albumId)) {
			throw new NullPointerException(
					"loginVideoPlayUrl():the albumId is null");
		}
		try {
			// request
			http = new HttpApiImpl();
			// A single-video request carries no seriesNum; the video id takes the place of the
			// album id in the path.
			url = String
					.format("http://api.iptv.example/iptv/api/terminal/video/play/%s?stream=%s&identifyCode=%s&expectTS=%s&channelCode=%s&terminalType=6",
							StringUtils.encodeStr(_videoInfoId),
							StringUtils.encodeStr(_stream),
							StringUtils.encodeStr(LeTvApp.getIdentifyCode()),
							LeTvApp.getPlayFormat(),
							StringUtils.encodeStr(_channelCode));
			url += data_collect;
			if (isAblum) {
				// The album id is appended as given, without encodeStr, after the data_collect
				// suffix.
				url += "&iptvAlbumId=" + albumId;
			}
			result = http.doHttps(url);
			// response
			return parsePlayUrl(result);
		} catch (IOException e) {
			throw e;
		} catch (NeedLoginException e) {
			throw e;
		} catch (VerifyException e) {
			throw e;
		} catch (EmptyResultDataAccessException e) {
			Log.w(TAG, String.format(
					"noLoginVideoPlayUrl服务器返回的播放地址为空,_videoInfoId:%s,_stream:%s", _videoInfoId,
					_stream));
			throw e;
		} catch (Throwable t) {
			throw new UnknownException(t);
		}
	}

	/**
	 * 单视频登录播放
	 * 
	 * @param _videoInfoId
	 * @param _stream
	 * @param _username
	 * @param _loginTime
	 * @param _channelCode
	 * @return
	 * @throws IOException
	 * @throws EmptyResultDataAccessException
	 * @throws NeedLoginException
	 * @throws UnknownException
	 * @throws VerifyException 
	 */
	public PlayInfo loginVideoPlayUrl(String _videoInfoId, String _stream,
			String _username, String _loginTime, String _channelCode)
			throws IOException, EmptyResultDataAccessException,
			NeedLoginException, UnknownException, VerifyException {
		// Delegates with isAblum false and a null albumId, so the request names only the video.
		return this.loginVideoPlayUrl(_videoInfoId, _stream, _username,
				_loginTime, _channelCode, false, null);
	}

	/**
	 * 单视频登录播放
	 * 
	 * @param _videoInfoId
	 * @param _stream
	 * @param _username
	 * @param _loginTime
	 * @param _channelCode
	 * @param isAblum
	 * @param albumId
	 * @return
	 * @throws IOException
	 * @throws EmptyResultDataAccessException
	 * @throws NeedLoginException
	 * @throws UnknownException
	 * @throws VerifyException
	 */
	public PlayInfo loginVideoPlayUrl(String _videoInfoId, String _stream,
			String _username, String _loginTime, String _channelCode,
			boolean isAblum, String albumId) throws IOException,
			EmptyResultDataAccessException, NeedLoginException,
			UnknownException, VerifyException {
		String url, result;
		HttpApi http;
		// params
		if (StringUtils.isBlank(_videoInfoId))
			throw new NullPointerException(
					"loginVideoPlayUrl():the _videoInfoId is null");
		if (StringUtils.isBlank(_username))
			throw new NullPointerException(
					"loginVideoPlayUrl():the _username is null");
		if (StringUtils.isBlank(_loginTime))
			throw new NullPointerException(
					"loginVideoPlayUrl():the _loginTime is null");
		// Here the album id check runs before the channel code default, so a missing albumId fails
		// even when the channel code is also blank.
		if (isAblum && StringUtils.isBlank(albumId)) {
			throw new NullPointerException(
					"loginVideoPlayUrl():the albumId is null");
		}
		if (StringUtils.isBlank(_channelCode)) {
			_channelCode = "";
			if (LeTvApp.LOG_PRINT)
				Log.d(TAG, "loginAlbumPlayUrl():the _channelCode is null");
		}
		try {
			// request
			http = new HttpApiImpl();
			url = String
					.format("http://api.iptv.example/iptv/api/secret/terminal/video/play/%s?stream=%s&loginTime=%s&identifyCode=%s&expectTS=%s&channelCode=%s&terminalType=6",
							StringUtils.encodeStr(_videoInfoId),
							StringUtils.encodeStr(_stream),
							StringUtils.encodeStr(_loginTime),
							StringUtils.encodeStr(LeTvApp.getIdentifyCode()),
							LeTvApp.getPlayFormat(),
							StringUtils.encodeStr(_channelCode))
					+ getParams(_username);
			// The album id is appended as given, without encodeStr, after the getParams output.
			if (isAblum) {
				url += "&iptvAlbumId=" + albumId;
			}
			result = http.doHttps(url);
			// response
			return parsePlayUrl(result);
		} catch (IOException e) {
			throw e;
		} catch (NeedLoginException e) {
			throw e;
		} catch (VerifyException e) {
			throw e;
		} catch (EmptyResultDataAccessException e) {
			Log.w(TAG,
					String.format(
							"loginVideoPlayUrl服务器返回的播放地址为空,_videoInfoId:%s,_stream:%s,_username:%s",
							_videoInfoId, _stream, _username));
			throw e;
		} catch (Throwable t) {
			throw new UnknownException(t);
		}
	}

	/**
	 * 
	 * @param result
	 * @return
	 * @throws EmptyResultDataAccessException
	 * @throws VerifyException
	 * @throws UnknownException
	 * @throws JSONException
	 */
	private PlayInfo parsePlayUrl(String result)
			throws EmptyResultDataAccessException, VerifyException,
			UnknownException, JSONException {
		// A blank reply is reported as empty before any parsing, so verifyResponse is never handed
		// empty text.
		if (StringUtils.isBlank(result)) {
			throw new EmptyResultDataAccessException();
		}
		// verifyResponse turns the raw text into the object read below; optional fields fall back
		// to "" for strings and 0 for times, so a reply without "duration" yields a duration of 0.
		JSONObject resultObj = verifyResponse(result);
		String playUrl = JsonUtils.getString(resultObj, "playUrl", "");
		long duration = JsonUtils.getLong(resultObj, "duration", 0L);
		long videoHeadTime = JsonUtils.getLong(resultObj, "videoHeadTime", 0L);
		long videoTailTime = JsonUtils.getLong(resultObj, "videoTailTime", 0L);
		String canPlay = JsonUtils.getString(resultObj, "canPlay", "");
		String currentStream = JsonUtils.getString(resultObj, "currentStream",
				"");

		// getJSONArray throws JSONException when "streams" is absent, and this runs before the
		// playUrl check, so a reply missing both ends as UnknownException in the callers, not
		// EmptyResultDataAccessException.
		JSONArray streamsObj = resultObj.getJSONArray("streams");
		// A missing or blank playUrl is the empty case that the public methods log and rethrow.
		if (StringUtils.isBlank(playUrl)) {
			throw new EmptyResultDataAccessException();
		}
		List<StreamInfo> streams = new ArrayList<StreamInfo>();
		// Every entry must have "name" and "code" or getString throws JSONException; ifgetDown
		// defaults to 0, so entries with ifgetDown 0, 1 and absent keep the first and third,
		// giving two StreamInfo items.
		for (int i = 0; i < streamsObj.length(); i++) {
			JSONObject streamObj = streamsObj.getJSONObject(i);
			String name = streamObj.getString("name");
			String code = streamObj.getString("code");
			int ifgetDown = JsonUtils.getInt(streamObj, "ifgetDown", 0);
			/**
			 * ifgetDown等于1表示这个视频质量无法获取下载地址
			 */
			if (1 != ifgetDown) {
				StreamInfo mStreamInfo = new StreamInfo();
				mStreamInfo.setName(name);
				mStreamInfo.setCode(code);
				streams.add(mStreamInfo);
			}
		}

		// The streams list can be empty when every entry was filtered out; the play address itself
		// is guaranteed non-blank at this point.
		PlayInfo mPlayInfo = new PlayInfo();
		mPlayInfo.setPlayUrl(playUrl);
		mPlayInfo.setDuration(duration);
		mPlayInfo.setVideoHeadTime(videoHeadTime);
		mPlayInfo.setVideoTailTime(videoTailTime);
		mPlayInfo.setCanPlay(canPlay);
		mPlayInfo.setStreams(streams);
		mPlayInfo.setCurrentStream(currentStream);

		return mPlayInfo;
	}
}
