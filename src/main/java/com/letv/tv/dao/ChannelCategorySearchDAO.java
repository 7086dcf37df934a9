/*
 * Runs a paged album search inside one category and returns the parsed page.
 * getChannelCategorySearch rejects blank arguments first. It then URL-encodes every query value,
 * appends the getParamsForVV suffix and validates the reply with verifyResponse. It hands the JSON
 * to the shared parseAlbumList, and an empty album list is turned into
 * EmptyResultDataAccessException.
 */
package com.letv.tv.dao;

import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.ChannelPageAlbumModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 类描述：二级子频道
 */
public class ChannelCategorySearchDAO extends BaseDAO {


    /**
     * 获取搜索内容列表
     */
    public ChannelPageAlbumModel getChannelCategorySearch(String searchType, String searchValue,
                                                          String categoryId, String page, String pageSize, String channelId) throws IOException,
            EmptyResultDataAccessException, UnknownException {
        // Five arguments are required and each blank one fails with its own NullPointerException
        // before any request is made. channelId is not checked here and goes only to
        // getParamsForVV.
        if (StringUtils.isBlank(searchType)) {
            throw new NullPointerException("getChannelCategorySearch() :the searchType is null");
        }
        if (StringUtils.isBlank(page)) {
            throw new NullPointerException("getChannelCategorySearch() :the page is null");
        }
        if (StringUtils.isBlank(pageSize)) {
            throw new NullPointerException("getChannelCategorySearch() :the pageSize is null");
        }
        if (StringUtils.isBlank(categoryId)) {
            throw new NullPointerException("getChannelCategorySearch() :the categoryId is null");
        }
        if (StringUtils.isBlank(searchValue)) {
            throw new NullPointerException("getChannelCategorySearch() :the searchValue is null");
        }

        try {
            HttpApi http = new HttpApiImpl();
            // All five values go through StringUtils.encodeStr before formatting, so a searchValue
            // containing spaces or & cannot break the query string.
            String urlString = String.format("http://api.tvportal.example/iptv/api/video/searchAlbums_v2?searchType=%s&searchValue=%s&categoryId=%s&page=%s&pageSize=%s",
                    StringUtils.encodeStr(searchType),
                    StringUtils.encodeStr(searchValue), StringUtils.encodeStr(categoryId),
                    StringUtils.encodeStr(page), StringUtils.encodeStr(pageSize));
            String result = http.doHttpGet(urlString + getParamsForVV("", channelId));
            JSONObject resultObj = verifyResponse(result);

            ChannelPageAlbumModel channelPageAlbumModel = parseAlbumList(resultObj);
            // A search that parses to zero albums throws instead of returning an empty page, so
            // callers must treat EmptyResultDataAccessException as "no matches".
            if (channelPageAlbumModel.getChannelAlbumModels().size() == 0) {
                throw new EmptyResultDataAccessException();
            }
            return channelPageAlbumModel;
        } catch (IOException e) {
            // When LeTvApp.LOG_PRINT is set, the categoryId of the failed request is logged under
            // the label channelCode before the IOException is rethrown unchanged.
            if (LeTvApp.LOG_PRINT) {
                Log.e(getClass().getName(), "channelCode = " + categoryId);
            }
            throw e;
        } catch (EmptyResultDataAccessException e) {
            throw e;
        } catch (Throwable e) {
            throw new UnknownException(e);
        }
    }
}
