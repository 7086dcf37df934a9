/*
 * Fetches one page of an album's episode list for a chosen stream and returns it with the series
 * totals and paging data. getChannelDetailStreamUrlList checks the four request arguments. It
 * requests the series endpoint with the getParamsForVV suffix and validates the reply with
 * verifyResponse. It then reads series counts from the top level, paging fields from the nested
 * pageControl object, and the episode entries from pageControl.items. A page with no episodes is
 * reported as EmptyResultDataAccessException even though its totals were already parsed.
 */
package com.letv.tv.dao;

import com.letv.tv.dao.model.ChannelDetailPlayInfoModel;
import com.letv.tv.dao.model.ChannelDetailStreamUrlListModel;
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
 * @Description 获取视频详情页URL接口
 * @FileName com.letv.tv.dao.ChannelDetailStreamUrlListDAO.java
 */
public class ChannelDetailStreamUrlListDAO extends BaseDAO {

    /**
     * 获取剧集播放列表
     */
    public ChannelDetailStreamUrlListModel getChannelDetailStreamUrlList(String albumId, String page, String pageSize, String stream, String channelId)
            throws IOException, EmptyResultDataAccessException, UnknownException {
        // albumId, page, pageSize and stream must all be non-blank, each failing with its own
        // NullPointerException before the try, so these never become UnknownException; channelId
        // is only passed on to getParamsForVV.
        if (StringUtils.isBlank(albumId)) {
            throw new NullPointerException("getChannelDetailStreamUrlList  albumId is null");
        }
        if (StringUtils.isBlank(page)) {
            throw new NullPointerException("getChannelDetailStreamUrlList  page is null");
        }
        if (StringUtils.isBlank(pageSize)) {
            throw new NullPointerException("getChannelDetailStreamUrlList  pageSize is null");
        }
        if (StringUtils.isBlank(stream)) {
            throw new NullPointerException("getChannelDetailStreamUrlList  stream is null");
        }
        try {
            HttpApi http = new HttpApiImpl();
            // The values are formatted in as given, without encoding, so page 2 with pageSize 20
            // becomes page=2&pageSize=20 followed by the stream value.
            String url = String.format("http://api.tvportal.example/iptv/api/detail/series_v2/%s?page=%s&pageSize=%s&stream=%s", albumId, page, pageSize, stream);
            String result = http.doHttpGet(url + getParamsForVV("", channelId));
            JSONObject resultObj = verifyResponse(result);
            ChannelDetailStreamUrlListModel channelDetailStreamUrlListModel=new ChannelDetailStreamUrlListModel();
            // Series totals are stored as the strings the server sent; no numeric conversion
            // happens here, so malformed numbers pass through to the model unchanged.
            channelDetailStreamUrlListModel.setTotalSeries(resultObj.getString("totalSeries"));
            channelDetailStreamUrlListModel.setUpdatedSeries(resultObj.getString("updatedSeries"));
            channelDetailStreamUrlListModel.setUpdateFrequency(resultObj.getString("updateFrequency"));
            // The paging fields and the episode array both live inside pageControl, not at the top
            // level; a reply without pageControl fails here and is wrapped as UnknownException.
            JSONObject pageControlObject=resultObj.getJSONObject("pageControl");
            channelDetailStreamUrlListModel.setCount(pageControlObject.getString("count"));
            channelDetailStreamUrlListModel.setCurrentPage(pageControlObject.getString("currentPage"));
            channelDetailStreamUrlListModel.setPageSize(pageControlObject.getString("pageSize"));
            channelDetailStreamUrlListModel.setPageCount(pageControlObject.getString("pageCount"));
            channelDetailStreamUrlListModel.setPreviousPage(pageControlObject.getString("previousPage"));
            channelDetailStreamUrlListModel.setNextPage(pageControlObject.getString("nextPage"));
            List<ChannelDetailPlayInfoModel> channelDetailPlayInfoModels=new ArrayList<ChannelDetailPlayInfoModel>();
            // items is read from pageControlObject, so the episode list is tied to the page
            // described by count, currentPage and pageCount above.
            JSONArray items = pageControlObject.getJSONArray("items");
            for (int i = 0, length = items.length(); i < length; i++) {
                JSONObject playInfoObject = items.getJSONObject(i);
                ChannelDetailPlayInfoModel channelDetailPlayInfoModel=new ChannelDetailPlayInfoModel();
                // Every episode must carry all six keys; one incomplete entry aborts the whole
                // page through the Throwable catch rather than being skipped.
                channelDetailPlayInfoModel.setDuration(playInfoObject.getString("duration"));
                channelDetailPlayInfoModel.setIptvAlbumId(playInfoObject.getString("iptvAlbumId"));
                channelDetailPlayInfoModel.setVideoInfoId(playInfoObject.getString("videoInfoId"));
                channelDetailPlayInfoModel.setSmallImage(playInfoObject.getString("smallImage"));
                channelDetailPlayInfoModel.setVideoName(playInfoObject.getString("videoName"));
                channelDetailPlayInfoModel.setSeriesNum(playInfoObject.getString("seriesNum"));
                channelDetailPlayInfoModels.add(channelDetailPlayInfoModel);
            }
            // A requested page beyond the last one, if the server answers it with an empty items
            // array, lands here, so callers paging forward should stop on
            // EmptyResultDataAccessException.
            if (channelDetailPlayInfoModels.size() == 0) {
                throw new EmptyResultDataAccessException("getChannelDetailStreamUrlList  stream code play url list is null !");
            }
            // The episode list is attached only after the empty check, so a model is never
            // returned without episodes.
            channelDetailStreamUrlListModel.setChannelDetailPlayInfoModels(channelDetailPlayInfoModels);
            return channelDetailStreamUrlListModel;
        } catch (IOException e) {
            throw e;
        } catch (EmptyResultDataAccessException e) {
            throw e;
        } catch (Throwable t) {
            throw new UnknownException(t);
        }
    }
}
