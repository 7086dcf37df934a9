/*
 * Fetches the home-screen live playlist with an HTTP GET and maps the JSON that verifyResponse
 * returns into a HomeLiveModel. The model carries the date, the live URL, the channel name and one
 * LiveContentModel for each element of the "content" array. The request, the check and the parsing
 * all run inside one try block. A parsing failure therefore reaches the caller as
 * UnknownException, while IOException and EmptyResultDataAccessException reach it unchanged.
 */
package com.letv.tv.dao;

import com.letv.tv.dao.model.HomeLiveModel;
import com.letv.tv.dao.model.LiveContentModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeLiveDAO extends BaseDAO {

    /**
     * A new HttpApiImpl is built on each call, so nothing is kept between calls. Every field is
     * read with getString, so a missing key in the top object or in any content item throws
     * JSONException, which the last catch wraps. One bad item aborts the whole result instead of
     * being skipped.
     */
    public HomeLiveModel getLiveContentList() throws IOException, EmptyResultDataAccessException, UnknownException {
        try {
            HttpApi httpApi = new HttpApiImpl();
            String url = "http://tvportal.example/iptv/api/live/playlist_v2?"+getParamsForVV("","");
            String source = httpApi.doHttpGet(url);
            JSONObject resultObj = verifyResponse(source);
            HomeLiveModel homeLiveModel =  new HomeLiveModel();
            homeLiveModel.setDate(resultObj.getString("date"));
            homeLiveModel.setLive_url(resultObj.getString("live_url"));
            homeLiveModel.setChannelname(resultObj.getString("channelname"));

            JSONArray liveContentModelJsonArray = resultObj.getJSONArray("content");

            List<LiveContentModel> liveContentModels = new ArrayList<LiveContentModel>();
            JSONObject liveContentModelJsonObject;
            LiveContentModel liveContentModel;
            for (int i = 0, len = liveContentModelJsonArray.length(); i < len; i++) {
                liveContentModelJsonObject = liveContentModelJsonArray.getJSONObject(i);
                liveContentModel = new LiveContentModel();
                liveContentModel.setPlaytime(liveContentModelJsonObject.getString("playtime"));
                liveContentModel.setDuration(liveContentModelJsonObject.getString("duration"));
                liveContentModel.setTitle(liveContentModelJsonObject.getString("title"));
                liveContentModel.setDesc(liveContentModelJsonObject.getString("desc"));
                liveContentModel.setShortdesc(liveContentModelJsonObject.getString("shortdesc"));
                liveContentModel.setVodurl(liveContentModelJsonObject.getString("vodurl"));
                liveContentModel.setViewPic(liveContentModelJsonObject.getString("viewPic"));
                liveContentModel.setType(liveContentModelJsonObject.getString("type"));
                liveContentModels.add(liveContentModel);
            }
            // An empty "content" array is reported as EmptyResultDataAccessException instead of
            // returning a model with no entries, and the rethrow below keeps it from being
            // wrapped.
            if (liveContentModels.size() == 0) {
                throw new EmptyResultDataAccessException();
            }
            homeLiveModel.setLiveContentModels(liveContentModels);
            return homeLiveModel;
        } catch (IOException e) {
            throw e;
        } catch (EmptyResultDataAccessException e) {
            throw e;
        } catch (Throwable e) {
            // Wraps everything else, including JSONException and runtime errors, so callers only
            // ever see the three declared exception types from inside the try.
            throw new UnknownException(e);
        }
    }
}
