/*
 * Runs keyword searches and album recommendations against the search API, and both return album
 * items parsed by parse2AlbumList. getSearchResult reads paging data from "pageControl" and takes
 * its items from there. When the count is zero it falls back to "recommendItems" and flags the
 * result as a recommendation. getSearchRecommend fetches recommendations for one album id and
 * returns the bare list. Both turn an empty parsed list into EmptyResultDataAccessException and
 * wrap other non-IO failures in UnknownException.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.AlbumListItemModel;
import com.letv.tv.dao.model.SearchAlbumListModel;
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
 * 搜索.
 */
public class SearchDAO extends BaseDAO {
    
    /**
     * 获取搜索结果.
     * @param keyName 搜索关键字
     * @param page 请求第几页数据
     * @param pageSize 一页大小
     * @param recommendSize 搜索无结果返回编辑推荐数据量
     * @return SearchAlbumListModel
     * @throws IOException IO异常
     * @throws EmptyResultDataAccessException 结果集为空异常
     * @throws UnknownException 其他异常
     */
    public SearchAlbumListModel getSearchResult(String keyName, int page, int pageSize, int recommendSize) 
                                          throws IOException, EmptyResultDataAccessException, UnknownException {
        // Preconditions are checked before any request: keyName must be non-blank
        // (NullPointerException), and page, pageSize and recommendSize must each be at least 1, so
        // page 0 fails with "the page is 0".
        if(StringUtils.isBlank(keyName))throw new NullPointerException("getSearchResult():the keyName is null");
        if(page < 1)throw new IllegalArgumentException("getSearchResult():the page is " + page);
        if(pageSize < 1)throw new IllegalArgumentException("getSearchResult():the pageSize is " + pageSize);
        if(recommendSize < 1)throw new IllegalArgumentException("getSearchResult():the recommendSize is " + recommendSize);
        try{
            HttpApi http = new HttpApiImpl(); 
            // Only the keyword and the identify code are encoded; the three integers are formatted
            // with %s as plain decimal text.
            String url = String.format("http://api.iptv.letv.com/iptv/api/search/list?keyName=%s&page=%s&pageSize=%s&recommendSize=%s&identifyCode=%s",
                    StringUtils.encodeStr(keyName), page, pageSize, recommendSize, StringUtils.encodeStr(LeTvApp.getIdentifyCode())) + data_collect;
            String result = http.doHttpGet(url);
            JSONObject resultObj = verifyResponse(result);
            
            JSONObject mPageControl = resultObj.getJSONObject("pageControl");
            int _count = mPageControl.getInt("count");
            int _pageSize = mPageControl.getInt("pageSize");
            int _currentPage = mPageControl.getInt("currentPage");
            int _pageCount = mPageControl.getInt("pageCount");
            int _previousPage = mPageControl.getInt("previousPage");
            int _nextPage = mPageControl.getInt("nextPage");
            
            JSONArray mItems = null;
            boolean isRecommendation = false;
            // Example: count 0 with three recommendItems gives a model of three albums, count 0
            // and recommendation true, while count 0 with no recommendItems key throws
            // EmptyResultDataAccessException. Normal items sit inside pageControl, and
            // recommendations sit at the top level of the response.
            if(_count > 0){
                mItems = mPageControl.getJSONArray("items");//正常获取到的数据
            }else{
                if(resultObj.has("recommendItems")){
                    mItems = resultObj.getJSONArray("recommendItems");//搜索无结果返回编辑推荐数据
                    isRecommendation = true;
                }else{
                    throw new EmptyResultDataAccessException();
                }
            }
            
            List<AlbumListItemModel> mAlbumList = parse2AlbumList(mItems);
            
            // A positive count whose items array parses to nothing still ends as
            // EmptyResultDataAccessException.
            if(mAlbumList.size() == 0){
                throw new EmptyResultDataAccessException();
            }
            
            // The paging values always come from pageControl, recommendations included.
            SearchAlbumListModel searchResult = new SearchAlbumListModel();
            searchResult.setAlbumList(mAlbumList);
            searchResult.setCount(_count);
            searchResult.setPageSize(_pageSize);
            searchResult.setCurrentPage(_currentPage);
            searchResult.setPageCount(_pageCount);
            searchResult.setPreviousPage(_previousPage);
            searchResult.setNextPage(_nextPage);
            searchResult.setRecommendation(isRecommendation);
            
            return searchResult;
        }catch(IOException e){
            throw e;
        }catch(EmptyResultDataAccessException e){
            throw e;
        }catch(Throwable t){
            throw new UnknownException(t);
        }
    }
    
    
    /**
     * 获取专辑的推荐内容.
     * @param iptvAlbumId 当前看的专辑id
     * @param recommendSize 推荐内容的大小
     * @return List<AlbumListItemModel>
     * @throws IOException IO异常
     * @throws EmptyResultDataAccessException 结果集为空异常
     * @throws UnknownException 其他异常
     */
    public List<AlbumListItemModel> getSearchRecommend(String iptvAlbumId, int recommendSize)
                                              throws IOException, EmptyResultDataAccessException, UnknownException {
        // A blank id throws NullPointerException and a recommendSize below 1 throws
        // IllegalArgumentException, both before the try, so neither is wrapped.
        if(StringUtils.isBlank(iptvAlbumId))throw new NullPointerException("getSearchRecommend():the getSearchRecommend is null");
        if(recommendSize < 1)throw new IllegalArgumentException("getSearchRecommend():the recommendSize is " + recommendSize);
        try{
            HttpApi http = new HttpApiImpl(); 
            String url = String.format("http://api.iptv.letv.com/iptv/api/search/recommend/%s?recommendSize=%s&identifyCode=%s",
                                        StringUtils.encodeStr(iptvAlbumId), recommendSize, StringUtils.encodeStr(LeTvApp.getIdentifyCode())) + data_collect;
            String result = http.doHttpGet(url);
            
            // The body is parsed straight into a JSONObject without verifyResponse, so a missing
            // "albums" key or malformed JSON fails here and is reported as UnknownException.
            JSONObject resultObj = new JSONObject(result);
            JSONArray mItems = resultObj.getJSONArray("albums");
            
            List<AlbumListItemModel> mAlbumList = parse2AlbumList(mItems);
            
            if(mAlbumList.size() == 0){
                throw new EmptyResultDataAccessException();
            }
            
            return mAlbumList;
        }catch(IOException e){
            throw e;
        }catch(EmptyResultDataAccessException e){
            throw e;
        }catch(Throwable t){
            throw new UnknownException(t);
        }
    }
}
