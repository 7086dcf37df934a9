/*
 * Fetches one page of albums for a channel and category. After checking the inputs it requests the
 * album list endpoint and verifies the body via verifyResponse. It then reads the paging numbers
 * and the item array from the pageControl object and converts the items with parse2AlbumList. Both
 * are packed into an AlbumListModel. A page with no items is treated as an empty result, and any
 * failure other than IO or empty result is wrapped in UnknownException.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.AlbumListItemModel;
import com.letv.tv.dao.model.AlbumListModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 节目列表接口
 * 
 */
public class AlbumListDAO extends BaseDAO {

    /**
     * @param channelCode
     * @param categoryId
     * @param page
     * @param pageSize
     * @return
     * @throws NullPointerException 当channelCode或者 categoryId 为null时会抛出该异常
     * @throws IllegalArgumentException 当page 或者 pageSize 小于1时，会抛出该异常
     * @throws IOException 网络请求报错的时候会抛出这个异常
     * @throws EmptyResultDataAccessException 当请求成功，但是返回了不正确的数据，会晕倒抛出此异常
     * @throws UnknownException
     */
    public AlbumListModel getAlbumList(String channelCode, String categoryId, int page, int pageSize) throws IOException, EmptyResultDataAccessException,
            UnknownException {
        // Blank codes raise NullPointerException, and a page or pageSize below 1 raises
        // IllegalArgumentException. These checks run before the try, so their exceptions are never
        // wrapped.
        if (StringUtils.isBlank(channelCode))
            throw new NullPointerException("getAlbumList():the channelCode is null");
        if (StringUtils.isBlank(categoryId))
            throw new NullPointerException("getAlbumList():the categoryId is null");
        if (page < 1)
            throw new IllegalArgumentException("getAlbumList():the page is " + page);
        if (pageSize < 1)
            throw new IllegalArgumentException("getAlbumList():the pageSize is " + pageSize);
        try {
            HttpApi http = new HttpApiImpl();
            StringBuilder sb = new StringBuilder();

            // For page 2 and pageSize 20 the query reads page=2&pageSize=20&identifyCode=.... The
            // channel and category go in as encoded path segments, and data_collect is appended
            // last.
            String url = String.format("http://api.iptv.letv.com/iptv/api/channel/album/%s/%s?page=%s&pageSize=%s&identifyCode=%s",
	StringUtils.encodeStr(channelCode),
	StringUtils.encodeStr(categoryId), page,pageSize,
	StringUtils.encodeStr(LeTvApp.getIdentifyCode()));

            sb.append(url);
            sb.append(data_collect);
            String result = http.doHttpGet(sb.toString());

            JSONObject resultObj = verifyResponse(result);

            // The paging values and the items are both nested under pageControl. The model stores
            // the counts the server returned, not the page and pageSize that were requested.
            JSONObject mPageControl = resultObj.getJSONObject("pageControl");

            int _count = mPageControl.getInt("count");
            int _pageSize = mPageControl.getInt("pageSize");
            int _currentPage = mPageControl.getInt("currentPage");
            int _pageCount = mPageControl.getInt("pageCount");
            int _previousPage = mPageControl.getInt("previousPage");
            int _nextPage = mPageControl.getInt("nextPage");

            JSONArray mItems = mPageControl.getJSONArray("items");
            List<AlbumListItemModel> mAlbumList = parse2AlbumList(mItems);
            // An empty items array throws here, and the matching catch below passes it on
            // unchanged.
            if (mAlbumList.size() == 0)
                throw new EmptyResultDataAccessException();
            AlbumListModel mAlbumListModel = new AlbumListModel();

            mAlbumListModel.setAlbumList(mAlbumList);
            mAlbumListModel.setCount(_count);
            mAlbumListModel.setPageSize(_pageSize);
            mAlbumListModel.setCurrentPage(_currentPage);
            mAlbumListModel.setPageCount(_pageCount);
            mAlbumListModel.setPreviousPage(_previousPage);
            mAlbumListModel.setNextPage(_nextPage);

            return mAlbumListModel;
        } catch (IOException e) {
            throw e;
        } catch (EmptyResultDataAccessException e) {
            throw e;
        }  catch (Throwable t) {
            throw new UnknownException(t);
        }
    }

}
