/*
 * Fetches one page of albums for a tag. The caller supplies the tag's full URL, and the page,
 * pageSize and getParamsForVV suffix are appended to it. The reply goes through verifyResponse and
 * the shared parseAlbumList. A page with no albums is raised as EmptyResultDataAccessException.
 */
package com.letv.tv.dao;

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
public class ChannelTagDAO extends BaseDAO {



    /**
     * 获取栏目列表
     */
    public ChannelPageAlbumModel getChannelTagList(String url, String page, String pageSize, String channelId) throws IOException,
            EmptyResultDataAccessException, UnknownException {
        // A blank url is reported as an empty result rather than a NullPointerException. Because
        // it is thrown before the try, it reaches the caller unwrapped.
        if (StringUtils.isBlank(url)) {
            throw new EmptyResultDataAccessException("getChannelTagList() :the url is null");
        }
        try {
            HttpApi http = new HttpApiImpl();
            StringBuilder sb = new StringBuilder();
            // The parameters are appended with a leading &, so url is expected to already contain
            // a query string. page and pageSize are appended unchecked and unencoded, and a null
            // value appears as the text null.
            sb.append(url).append("&page=").append(page).append("&pageSize=").append(pageSize).append(getParamsForVV("", channelId));
            String result = http.doHttpGet(sb.toString());
            JSONObject resultObj = verifyResponse(result);
            ChannelPageAlbumModel channelPageAlbumModel = parseAlbumList(resultObj);
            // An empty album page throws instead of returning, so callers treat this exception as
            // the end of the tag's content.
            if (channelPageAlbumModel.getChannelAlbumModels().size() == 0) {
                throw new EmptyResultDataAccessException();
            }
            return channelPageAlbumModel;
        } catch (IOException e) {
            throw e;
        } catch (EmptyResultDataAccessException e) {
            throw e;
        } catch (Throwable e) {
            throw new UnknownException(e);
        }
    }
}
