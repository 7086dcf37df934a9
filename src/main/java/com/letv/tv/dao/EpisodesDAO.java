/*
 * Fetches one page of an album's episode list over plain HTTP and returns it as an
 * EpisodesListModel. The model holds the server's paging numbers and one EpisodesListItemModel per
 * item. getEpisodes validates the album id, page and page size, then builds the series URL with
 * the stream code and the inherited getParamsForVV suffix, and parses the reply through the
 * inherited verifyResponse. Items are read from the items array nested inside pageControl, and an
 * item without an episode number reuses the previous one. An empty page is reported as
 * EmptyResultDataAccessException; other failures after the request become UnknownException, with
 * the raw reply logged.
 */
package com.letv.tv.dao;

import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.dao.model.EpisodesListItemModel;
import com.letv.tv.dao.model.EpisodesListModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.JsonUtils;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选集列表
 * */
public class EpisodesDAO extends BaseDAO implements LeTvSetting {

    public EpisodesListModel getEpisodes(String iptvAlbumId, int page,
            int pageSize, String streamCode, String channelId)
            throws EmptyResultDataAccessException, IOException, UnknownException {

        // Argument checks run before the try, so their NullPointerException or
        // IllegalArgumentException reaches the caller directly. page and pageSize must each be at
        // least 1; for example, page 0 fails here without any request.
        if (StringUtils.isBlank(iptvAlbumId))
            throw new NullPointerException(
                    "getEpisodes():the iptvAlbumId is null");
        if (page < 1)
            throw new IllegalArgumentException("getEpisodes():the page is " + page);
        if (pageSize < 1)
            throw new IllegalArgumentException("getEpisodes():the pageSize is " + pageSize);

        // Starts as an empty string so the catch-all below has something to log even when the
        // failure happens before a reply arrives.
        String result = "";
        try {
            HttpApi http = new HttpApiImpl();

            // Only iptvAlbumId is encoded. page and pageSize are ints formatted through %s, and
            // the getParamsForVV result is appended after formatting.
            result = http.doHttpGet(String.format("http://api.iptv.example/"
                    + "iptv/api/detail/series_v2/%s?page=%s&pageSize=%s&stream=%s",
                     StringUtils.encodeStr(iptvAlbumId), page, pageSize, streamCode)
                     + getParamsForVV("", channelId));
            JSONObject resultObj = this.verifyResponse(result);

            // The paging values below are copied from the server's pageControl as given, not
            // derived from the requested page and pageSize. getInt throws if any of them is
            // missing, which ends in UnknownException.
            JSONObject mPageControl = resultObj.getJSONObject("pageControl");

            // count 总记录数,int类型
            int _count = mPageControl.getInt("count");
            // pageSize 每页记录数-int类型
            int _pageSize = mPageControl.getInt("pageSize");
            // currentPage 当前页,int类型
            int _currentPage = mPageControl.getInt("currentPage");
            // pageCount 总页数,int类型
            int _pageCount = mPageControl.getInt("pageCount");
            // previousPage 上一页,int类型
            int _previousPage = mPageControl.getInt("previousPage");
            // nextPage 下一页,int类型
            int _nextPage = mPageControl.getInt("nextPage");

            // The episode array lives inside pageControl rather than at the top level of the
            // reply.
            JSONArray mItems = mPageControl.getJSONArray("items");
            List<EpisodesListItemModel> mEpisodesList = new ArrayList<EpisodesListItemModel>();
            // 集数为空时沿用上一条的集数
            int _seriesNum = 0;
            for (int i = 0; i < mItems.length(); i++) {
                JSONObject itemObj = mItems.getJSONObject(i);
                // duration 时长,long类型
                long _duration = JsonUtils.getLong(itemObj, "duration", 0);
                // iptvAlbumId iptv专辑id String类型
                String _iptvAlbumId = itemObj.getString("iptvAlbumId");
                // smallImage 节目小图URL -String类型
                String _smallImage = itemObj.getString("smallImage");
                // videoInfoId 专辑下video的id,String类型
                String _videoInfoId = itemObj.getString("videoInfoId");
                // videoName 视频分集名称,String类型
                String _videoName = itemObj.getString("videoName");

                // seriesNum 集数,String类型
                String seriesNum = itemObj.getString("seriesNum");

                // Carries the last known number forward. For example, seriesNum values '3', one
                // for which StringUtils.equalsNull is true, and '5' give 3, 3, 5, while such a
                // value on the first item gives 0. A non-numeric value makes Integer.valueOf throw
                // NumberFormatException, which surfaces as UnknownException.
                if (!StringUtils.equalsNull(seriesNum)) {
                    _seriesNum = Integer.valueOf(seriesNum);
                }

                EpisodesListItemModel mEpisodesListItemModel = new EpisodesListItemModel();
                mEpisodesListItemModel.setSeriesNum(_seriesNum);
                mEpisodesListItemModel.setSmallImage(_smallImage);
                mEpisodesListItemModel.setIptvAlbumId(_iptvAlbumId);
                mEpisodesListItemModel.setDuration(_duration);
                mEpisodesListItemModel.setVideoInfoId(_videoInfoId);
                mEpisodesListItemModel.setVideoName(_videoName);
                mEpisodesList.add(mEpisodesListItemModel);
            }

            // An empty items array is reported to the caller as an error, not as an empty model.
            // This exception is rethrown unchanged by the first catch clause.
            if (mEpisodesList.size() == 0) {
                throw new EmptyResultDataAccessException();
            }
            
            EpisodesListModel mEpisodesListModel = new EpisodesListModel();
            mEpisodesListModel.setCount(_count);
            mEpisodesListModel.setPageSize(_pageSize);
            mEpisodesListModel.setCurrentPage(_currentPage);
            mEpisodesListModel.setPageCount(_pageCount);
            mEpisodesListModel.setPreviousPage(_previousPage);
            mEpisodesListModel.setNextPage(_nextPage);
            mEpisodesListModel.setEpisodesList(mEpisodesList);
            return mEpisodesListModel;

        } catch (EmptyResultDataAccessException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            // Every other failure, including JSON and number parsing errors, logs the raw reply
            // when LeTvApp.LOG_PRINT is set and is wrapped in UnknownException.
            if(LeTvApp.LOG_PRINT) Log.e(getClass().getName(), "" + result); 
            throw new UnknownException(t);
        }
    }

}
