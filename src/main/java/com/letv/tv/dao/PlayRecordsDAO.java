/*
 * Reads, deletes and updates a user's play records on the server over HTTPS. Each method validates
 * its arguments, builds a query URL from URL-encoded values and the identify code, then passes the
 * reply through verifyResponse. Argument checks run before the try block, so their
 * NullPointerException and IllegalArgumentException reach the caller unwrapped, while failures
 * inside the try are rethrown as declared or wrapped in UnknownException. The delete and update
 * calls turn a false or absent "result" flag into an OperationException carrying the server's
 * "message".
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.PlayRecordModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.NeedLoginException;
import com.letv.tv.error.OperationException;
import com.letv.tv.error.UnknownException;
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
 * 播放记录
 */
public class PlayRecordsDAO extends BaseDAO {
    /**
     * Sent as deleteType to clear every record; it is also the only type that exempts a call from
     * the album id check.
     */
    private final String DEL_TYPE_ALL = "ALL";

    /**
     * Sent as deleteType to remove the one record named by iptvAlbumId.
     */
    private final String DEL_TYPE_SINGLE = "SINGLE";

    public PlayRecordsDAO() {
        super();
    }

    /**
     * Returns one page of records. Page and pageSize must be at least 1, while intervalTime is
     * sent with no range check. A blank username or loginTime throws NullPointerException even
     * when the value is an empty string rather than null. Example: page 2, pageSize 20 and
     * intervalTime 0 format through %s as "page=2&pageSize=20&intervalTime=0".
     */
    public List<PlayRecordModel> getPlayRecordsFromServer(
            String _username, String _loginTime,
            int _page, int _pageSize, int _intervalTime) throws IOException, NeedLoginException, EmptyResultDataAccessException, UnknownException {
        if (StringUtils.isBlank(_username)) {
            throw new NullPointerException("getPlayRecordsFromServer():the username is null");
        }
        if (StringUtils.isBlank(_loginTime)) {
            throw new NullPointerException("getPlayRecordsFromServer():the loginTime is null");
        }
        if (_page < 1) {
            throw new IllegalArgumentException("getPlayRecordsFromServer():the page is " + _page);
        }
        if (_pageSize < 1) {
            throw new IllegalArgumentException("getPlayRecordsFromServer():the pageSize is " + _pageSize);
        }

        try {

            HttpApi httpApi = new HttpApiImpl();

            String url = String.format(
                    "http://tvportal.example/iptv/api/secret/terminal/playlog/list?loginTime=%s&page=%s&pageSize=%s&intervalTime=%s&identifyCode=%s",
                    StringUtils.encodeStr(_loginTime), _page, _pageSize, _intervalTime, StringUtils.encodeStr(LeTvApp.getIdentifyCode())
            ) + data_collect;
            // NeedLoginException thrown inside this try is rethrown unchanged rather than wrapped,
            // so callers can tell it apart.
            String source = httpApi.doHttps(url);
            JSONObject resultObj = verifyResponse(source);
            JSONArray mItems = resultObj.getJSONArray("albums");
            List<PlayRecordModel> mAlbumList = parse2PlayRecordsList(mItems);
            // An empty albums array is reported as EmptyResultDataAccessException, not returned as
            // an empty list.
            if (mAlbumList.size() == 0) {
                throw new EmptyResultDataAccessException();
            }

            return mAlbumList;
        } catch (IOException e) {
            throw e;
        } catch (NeedLoginException e) {
            throw e;
        } catch (EmptyResultDataAccessException e) {
            throw e;
        } catch (Throwable t) {
            throw new UnknownException(t);
        }
    }

    /**
     * Maps each album object to a PlayRecordModel in array order. Every other field uses getString
     * and throws JSONException when absent, which the caller wraps. Only iptvAlbumId and
     * videoInfoId, read with a "0" default, and rating tolerate absence.
     */
    private List<PlayRecordModel> parse2PlayRecordsList(JSONArray mItems) throws JSONException {
        List<PlayRecordModel> mAlbumList = new ArrayList<PlayRecordModel>();
        PlayRecordModel mAlbumListItemModel;

        JSONObject itemObj;
        String iptvAlbumId, smallImage, bigImage, name, description, area, director, releaseDate, videoInfoId, votes, actor, fraction, seriesNum, stream, playTime;
        int rating;
        boolean isSingleOrAlbum;
        for (int i = 0, len = mItems.length(); i < len; i++) {
            itemObj = mItems.getJSONObject(i);

            iptvAlbumId = JsonUtils.getString(itemObj, "iptvAlbumId", "0");
            smallImage = itemObj.getString("smallImage");
            bigImage = itemObj.getString("bigImage");
            name = itemObj.getString("name");
            description = itemObj.getString("description");
            area = itemObj.getString("area");
            director = itemObj.getString("director");
            releaseDate = itemObj.getString("releaseDate");
            videoInfoId = JsonUtils.getString(itemObj, "videoInfoId", "0");
            rating = 0;
            try {
                rating = itemObj.getInt("rating");
            } catch (Exception e) {
                // rating stays 0 when missing or not numeric
            }
            votes = itemObj.getString("votes");
            actor = itemObj.getString("actor");
            fraction = itemObj.getString("fraction");
            seriesNum = itemObj.getString("seriesNum");
            playTime = itemObj.getString("playTime");
            stream = itemObj.getString("streamCode");

            // A record counts as an album when iptvAlbumId is not "0"; otherwise videoInfoId is
            // copied into iptvAlbumId, so both setters receive the same value. Example:
            // iptvAlbumId "0" with videoInfoId "123" stores id "123" and flag false, while
            // iptvAlbumId "456" stays "456" with flag true.
            isSingleOrAlbum = !"0".equals(iptvAlbumId);
            if (!isSingleOrAlbum) {
                iptvAlbumId = videoInfoId;
            }

            mAlbumListItemModel = new PlayRecordModel();
            mAlbumListItemModel.setBigImage(bigImage);
            mAlbumListItemModel.setSmallImage(smallImage);
            mAlbumListItemModel.setIptvAlbumId(iptvAlbumId);
            mAlbumListItemModel.setVideoInfoId(videoInfoId);
            mAlbumListItemModel.setName(name);
            mAlbumListItemModel.setDescription(description);
            mAlbumListItemModel.setArea(area);
            mAlbumListItemModel.setDirector(director);
            mAlbumListItemModel.setReleaseDate(releaseDate);
            mAlbumListItemModel.setRating(rating);
            mAlbumListItemModel.setVotes(votes);
            mAlbumListItemModel.setActor(actor);
            mAlbumListItemModel.setFraction(fraction);
            mAlbumListItemModel.setSingleOrAlbum(isSingleOrAlbum);
            mAlbumListItemModel.setSeriesNum(seriesNum);
            mAlbumListItemModel.setPlayTime(playTime);

            // The value comes from the JSON key "streamCode".
            mAlbumListItemModel.setStream(stream);

            mAlbumList.add(mAlbumListItemModel);
        }
        return mAlbumList;
    }


    /**
     * Clears all records by passing an empty album id with DEL_TYPE_ALL; the empty id passes
     * validation only because the type is ALL.
     */
    @Deprecated
    public void delAllPlayRecordFromServer(String _username, String _loginTime) throws IOException, OperationException, UnknownException {
        delPlayRecordFromServer(_username, _loginTime, "", DEL_TYPE_ALL);
    }

    /**
     * Forwards DEL_TYPE_SINGLE as the delete type, so _iptvAlbumId must be non-blank or the shared
     * method throws NullPointerException.
     */
    @Deprecated
    private void delSinglePlayRecordFromServer(
            String _username, String _loginTime, String _iptvAlbumId, String _deleteType
    ) throws IOException, OperationException, UnknownException {
        delPlayRecordFromServer(_username, _loginTime, _iptvAlbumId, DEL_TYPE_SINGLE);
    }

    /**
     * The album id check is skipped only when _deleteType equals DEL_TYPE_ALL. A null type with a
     * blank id fails that check first; a null type with an id present fails the later type check.
     */
    @Deprecated
    private void delPlayRecordFromServer(
            String _username, String _loginTime, String _iptvAlbumId, String _deleteType
    ) throws IOException, NeedLoginException, OperationException, UnknownException {
        if (StringUtils.isBlank(_username)) {
            throw new NullPointerException("delPlayRecordFromServer():the _username is null");
        }
        if (StringUtils.isBlank(_loginTime)) {
            throw new NullPointerException("delPlayRecordFromServer():the _loginTime is null");
        }
        if (StringUtils.isBlank(_iptvAlbumId) && !DEL_TYPE_ALL.equals(_deleteType)) {
            throw new NullPointerException("delPlayRecordFromServer():the _iptvAlbumId is null");
        }
        if (StringUtils.isBlank(_deleteType)) {
            throw new NullPointerException("delPlayRecordFromServer():the _deleteType is null");
        }

        try {
            HttpApi httpApi = new HttpApiImpl();

            // Each value, including the empty album id of a delete-all, goes through encodeStr
            // before data_collect is appended.
            String url = String.format(
                    "http://tvportal.example/iptv/api/secret/terminal/playlog/delete?loginTime=%s&iptvAlbumId=%s&deleteType=%s&identifyCode=%s",
                    StringUtils.encodeStr(_loginTime), StringUtils.encodeStr(_iptvAlbumId),
                    StringUtils.encodeStr(_deleteType), StringUtils.encodeStr(LeTvApp.getIdentifyCode())
            ) + data_collect;
            String source = httpApi.doHttps(url);
            JSONObject resultObj = verifyResponse(source);
            // A missing "result" key counts as failure through the false default, and a missing
            // "message" gives an empty exception message.
            if (!JsonUtils.getBoolean(resultObj, "result", false)) {
                throw new OperationException(JsonUtils.getString(resultObj, "message", ""));
            }

        } catch (IOException e) {
            throw e;
        } catch (NeedLoginException e) {
            throw e;
        } catch (OperationException e) {
            throw e;
        } catch (Throwable t) {
            throw new UnknownException(t);
        }
    }

    /**
     * Reports the playback position for one item; every string argument except _stream must be
     * non-blank, or NullPointerException is thrown before any request.
     */
    public void updatePlayRecordToServer(
            String _username, String _loginTime, String _iptvAlbumId,
            String _seriesNum, String _playTime, String _videoInfoId, String _stream
    ) throws IOException, NeedLoginException, OperationException, UnknownException {
        if (StringUtils.isBlank(_username)) {
            throw new NullPointerException("updatePlayRecordToServer():the _username is null");
        }
        if (StringUtils.isBlank(_loginTime)) {
            throw new NullPointerException("updatePlayRecordToServer():the _loginTime is null");
        }
        if (StringUtils.isBlank(_iptvAlbumId)) {
            throw new NullPointerException("updatePlayRecordToServer():the _iptvAlbumId is null");
        }
        if (StringUtils.isBlank(_seriesNum)) {
            throw new NullPointerException("updatePlayRecordToServer():the _seriesNum is null");
        }
        if (StringUtils.isBlank(_playTime)) {
            throw new NullPointerException("updatePlayRecordToServer():the _playTime is null");
        }
        if (StringUtils.isBlank(_videoInfoId)) {
            throw new NullPointerException("updatePlayRecordToServer():the _videoInfoId is null");
        }

        try {
            HttpApi httpApi = new HttpApiImpl();

            // _stream goes into the URL as given, without encodeStr. The query ends with
            // getParams(_username) instead of data_collect, the only request in this class whose
            // URL carries the username.
            String url = String.format(
                    "http://tvportal.example/iptv/api/secret/terminal/video/updateplaytime?loginTime=%s&iptvAlbumId=%s&seriesNum=%s&playTime=%s&videoInfoId=%s&stream=%s&identifyCode=%s",
                    StringUtils.encodeStr(_loginTime), StringUtils.encodeStr(_iptvAlbumId),
                    StringUtils.encodeStr(_seriesNum), StringUtils.encodeStr(_playTime), StringUtils.encodeStr(_videoInfoId),
                    _stream, StringUtils.encodeStr(LeTvApp.getIdentifyCode())
            ) + getParams(_username);
            String source = httpApi.doHttps(url);
            JSONObject resultObj = verifyResponse(source);
            // Same result check as the delete path.
            if (!JsonUtils.getBoolean(resultObj, "result", false)) {
                throw new OperationException(JsonUtils.getString(resultObj, "message", ""));
            }

        } catch (IOException e) {
            throw e;
        } catch (NeedLoginException e) {
            throw e;
        } catch (OperationException e) {
            throw e;
        } catch (Throwable t) {
            throw new UnknownException(t);
        }
    }

}
