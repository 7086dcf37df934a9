/*
 * Fetches one album's detail record over HTTP and maps it into a ChannelDetailModel together with
 * its list of playable streams. getChannelAlbumDetail builds the request URL and appends the
 * getParamsForVV suffix for channelId. It passes the raw reply through BaseDAO.verifyResponse and
 * copies fixed JSON keys into the model. Streams flagged with ifgetDown "1" are dropped. If no
 * stream survives that filter, the call fails rather than returning an album that cannot be
 * played.
 */
package com.letv.tv.dao;

import com.letv.tv.dao.model.ChannelDetailModel;
import com.letv.tv.dao.model.ChannelDetailStreamModel;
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
 * @Description 获取视频详情页接口
 * @FileName com.letv.tv.dao.ChannelAlbumDetailDAO.java
 */
public class ChannelAlbumDetailDAO extends BaseDAO {
    /**
     * Sent as the actorSize query parameter on every detail request; it is kept as a String
     * because it is only formatted into the URL.
     */
    private static final String ACTOR_SIZE = "3";

    /**
     * 获取视频详情页接口
     */
    public ChannelDetailModel getChannelAlbumDetail(String albumId, String channelId) throws IOException, EmptyResultDataAccessException,
            UnknownException {
        // This check sits outside the try, so a blank albumId reaches the caller as a plain
        // NullPointerException instead of being wrapped in UnknownException.
        if (StringUtils.isBlank(albumId)) {
            throw new NullPointerException("getChannelAlbumDetail  albumId is null");
        }
        try {
            HttpApi http = new HttpApiImpl();
            String url = String.format("http://api.tvportal.example/iptv/api/channel/albumDetail_v2/%s?actorSize=%s", albumId, ACTOR_SIZE);
            // The VV parameters are appended after the actorSize pair, so the final URL carries
            // the album path segment, actorSize=3 and then that suffix.
            String result = http.doHttpGet(url + getParamsForVV("", channelId));
            JSONObject resultObj = verifyResponse(result);
            ChannelDetailModel channelDetailModel = new ChannelDetailModel();
            // Each getString requires its key to exist; a missing key throws JSONException, which
            // the Throwable catch below turns into UnknownException.
            channelDetailModel.setName(resultObj.getString("name"));
            channelDetailModel.setDescription(resultObj.getString("description"));
            channelDetailModel.setRating(resultObj.getString("rating"));
            channelDetailModel.setVotes(resultObj.getString("votes"));
            channelDetailModel.setDirector(resultObj.getString("director"));
            channelDetailModel.setActor(resultObj.getString("actor"));
            channelDetailModel.setArea(resultObj.getString("area"));
            channelDetailModel.setReleaseDate(resultObj.getString("releaseDate"));
            channelDetailModel.setSubCategory(resultObj.getString("subCategory"));
            channelDetailModel.setTv(resultObj.getString("tv"));
            channelDetailModel.setFraction(resultObj.getString("fraction"));
            channelDetailModel.setDisplayTemplate(resultObj.getString("displayTemplate"));
            channelDetailModel.setStarring(resultObj.getString("starring"));
            channelDetailModel.setBigImage(resultObj.getString("bigImage"));
            channelDetailModel.setSmallImage(resultObj.getString("smallImage"));
            List<ChannelDetailStreamModel> channelDetailStreamModels = new ArrayList<ChannelDetailStreamModel>();
            JSONArray items = resultObj.getJSONArray("streams");
            for (int i = 0, length = items.length(); i < length; i++) {
                JSONObject streamObject = items.getJSONObject(i);
                ChannelDetailStreamModel channelDetailStreamModel = new ChannelDetailStreamModel();
                String ifgetDown = streamObject.getString("ifgetDown");
                // Streams whose ifgetDown is "1" are skipped, so with streams ifgetDown "0" and
                // "1" only the first reaches the list. The model built for a skipped entry is
                // simply discarded.
                if (!"1".equals(ifgetDown)) {
                    channelDetailStreamModel.setIfgetDown(ifgetDown);
                    channelDetailStreamModel.setName(streamObject.getString("name"));
                    channelDetailStreamModel.setCode(streamObject.getString("code"));
                    channelDetailStreamModel.setEnabled(streamObject.getString("enabled"));
                    channelDetailStreamModel.setIfCharge(streamObject.getString("ifCharge"));
                    channelDetailStreamModels.add(channelDetailStreamModel);
                }
            }
            // An album whose every stream was filtered out, or that had an empty streams array, is
            // reported as an empty result rather than returned.
            if (channelDetailStreamModels.size() == 0) {
                throw new EmptyResultDataAccessException("getChannelAlbumDetail  stream code list is null !");
            }
            channelDetailModel.setChannelDetailStreamModels(channelDetailStreamModels);
            return channelDetailModel;
        } catch (IOException e) {
            throw e;
        } catch (EmptyResultDataAccessException e) {
            throw e;
        } catch (Throwable t) {
            throw new UnknownException(t);
        }
    }
}
