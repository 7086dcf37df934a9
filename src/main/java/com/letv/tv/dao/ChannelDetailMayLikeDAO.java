/*
 * Loads the albums related to one album and maps each entry of the reply's albums array into a
 * ChannelDetailMayLikeModel. The request is built from albumId plus the getParamsForVV suffix for
 * channelId. The reply is checked by verifyResponse and read field by field. An empty result is
 * reported as EmptyResultDataAccessException rather than as an empty list, so callers never
 * receive a list with zero entries.
 */
package com.letv.tv.dao;

import com.letv.tv.dao.model.ChannelDetailMayLikeModel;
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
 * @Description 获取与之相关
 * @FileName com.letv.tv.dao.ChannelDetailMayLikeDAO.java
 */
public class ChannelDetailMayLikeDAO extends BaseDAO {

    /**
     * 获取视频详情页其它节目接口
     */
    public List<ChannelDetailMayLikeModel> getChannelDetailMayLikeList(String albumId, String channelId) throws IOException,
            EmptyResultDataAccessException, UnknownException {
        // Only albumId is required; a blank value fails before the request as an unwrapped
        // NullPointerException, while channelId may be blank.
        if (StringUtils.isBlank(albumId)) {
            throw new NullPointerException("getChannelDetailMayLikeList  albumId is null");
        }
        try {
            HttpApi http = new HttpApiImpl();
            // The album id is sent as the iptvAlbumId query parameter, and the VV suffix is
            // appended directly after it.
            String url = String.format("http://api.tvportal.example/iptv/api/video/relatedAlbums_v2?iptvAlbumId=%s", albumId);
            String result = http.doHttpGet(url + getParamsForVV("", channelId));
            JSONObject resultObj = verifyResponse(result);
            // getJSONArray throws if the albums key is missing or not an array; that error ends up
            // as UnknownException through the Throwable catch.
            JSONArray items = resultObj.getJSONArray("albums");
            List<ChannelDetailMayLikeModel> channelDetailMayLikeModelList = new ArrayList<ChannelDetailMayLikeModel>();
            for (int i = 0, length = items.length(); i < length; i++) {
                JSONObject detailMayLikeModelObject = items.getJSONObject(i);
                ChannelDetailMayLikeModel channelDetailMayLikeModel = new ChannelDetailMayLikeModel();
                // Every listed key must be present in each album object; a single entry lacking,
                // say, fraction makes the whole call fail with UnknownException, not just skip
                // that entry.
                channelDetailMayLikeModel.setName(detailMayLikeModelObject.getString("name"));
                channelDetailMayLikeModel.setDescription(detailMayLikeModelObject.getString("description"));
                channelDetailMayLikeModel.setIptvAlbumId(detailMayLikeModelObject.getString("iptvAlbumId"));
                channelDetailMayLikeModel.setRating(detailMayLikeModelObject.getString("rating"));
                channelDetailMayLikeModel.setVotes(detailMayLikeModelObject.getString("votes"));
                channelDetailMayLikeModel.setDirector(detailMayLikeModelObject.getString("director"));
                channelDetailMayLikeModel.setActor(detailMayLikeModelObject.getString("actor"));
                channelDetailMayLikeModel.setArea(detailMayLikeModelObject.getString("area"));
                channelDetailMayLikeModel.setReleaseDate(detailMayLikeModelObject.getString("releaseDate"));
                channelDetailMayLikeModel.setSmallImage(detailMayLikeModelObject.getString("smallImage"));
                channelDetailMayLikeModel.setBigImage(detailMayLikeModelObject.getString("bigImage"));
                channelDetailMayLikeModel.setFraction(detailMayLikeModelObject.getString("fraction"));
                channelDetailMayLikeModelList.add(channelDetailMayLikeModel);
            }
            // An albums array of length 0 yields this exception, so callers must handle it to show
            // a "nothing related" state.
            if (channelDetailMayLikeModelList.size() == 0) {
                throw new EmptyResultDataAccessException("getChannelDetailMayLikeList  stream code play url list is null !");
            }
            return channelDetailMayLikeModelList;
        } catch (IOException e) {
            throw e;
        } catch (EmptyResultDataAccessException e) {
            throw e;
        } catch (Throwable t) {
            throw new UnknownException(t);
        }
    }
}
