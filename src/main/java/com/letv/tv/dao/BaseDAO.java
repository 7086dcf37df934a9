/*
 * Shared base for request classes. It builds URL query fragments from terminal info, checks the
 * common response envelope and turns its code into typed exceptions, and parses album lists and
 * paged album results from JSON. A subclass fetches a response string, passes it to verifyResponse
 * first, and then reads data fields from the returned root object, using the parse helpers where
 * they fit. data_collect is computed once per instance, in the constructor, from LeTvApp values.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.dao.model.AlbumListItemModel;
import com.letv.tv.dao.model.ChannelAlbumModel;
import com.letv.tv.dao.model.ChannelPageAlbumModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.NeedLoginException;
import com.letv.tv.error.OperationException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.error.VerifyException;
import com.letv.tv.utils.JsonUtils;
import com.letv.tv.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有DAO的父类:公共的请求参数、返回数据的校验和专辑列表的解析.
 * <p>
 * 服务器返回的数据都是JSON对象,根上有"code"和"message"两个字符串,数据字段也在根上:
 * code为"0"表示成功,"1"表示需要登录,"4"表示未知错误,其他为校验错误,message为错误描述.
 */
public class BaseDAO {

    /** 菜单(频道列表),参数为identifyCode */
    protected static final String MAIN_MENU = "http://api.iptv.letv.com/iptv/api/menu/list?identifyCode=%s";

    /** 需要登录 */
    private static final String ERROR_CODE_NEED_LOGIN = "1";

    /** 终端接口header中的成功状态 */
    private static final int HEADER_STATUS_OK = 1;

    /**
     * 每个请求地址末尾的数据采集参数(终端信息),以"&"开头.
     */
    protected final String data_collect;

    /**
     * Each value is URL-encoded with StringUtils.encodeStr before formatting, so the fragment can
     * be appended after an existing query. For example, getChangeLogs adds it right after the
     * identifyCode parameter.
     */
    public BaseDAO() {
        data_collect = String.format("&terminalUuid=%s&terminalSeries=%s&terminalUnique=%s&versionName=%s",
                StringUtils.encodeStr(LeTvApp.getTerminalUuid()),
                StringUtils.encodeStr(LeTvApp.getTerminalSeries()),
                StringUtils.encodeStr(LeTvApp.getTerminalUnique()),
                StringUtils.encodeStr(LeTvApp.getVersionName()));
    }

    /**
     * 带用户名的数据采集参数
     * 
     * @param username 用户名
     * @return "&"开头的参数串
     */
    protected String getParams(String username) {
        // Gives the terminal fields followed by the user, e.g.
        // "&terminalUuid=…&versionName=…&username=…".
        return data_collect + "&username=" + StringUtils.encodeStr(username);
    }

    /**
     * 播放统计(VV)用的参数:识别码、频道id和数据采集参数
     * 
     * @param username 用户名
     * @param channelId 频道id
     * @return "&"开头的参数串
     */
    protected String getParamsForVV(String username, String channelId) {
        // Parameters come in this order: identifyCode, then channelId, then the terminal fields
        // and username from getParams.
        return "&identifyCode=" + StringUtils.encodeStr(LeTvApp.getIdentifyCode())
                + "&channelId=" + StringUtils.encodeStr(channelId) + getParams(username);
    }

    /**
     * 校验服务器返回的数据
     * 
     * @param result 服务器返回的字符串
     * @return 返回数据的根对象
     * @throws EmptyResultDataAccessException 返回为空
     * @throws NeedLoginException 需要登录
     * @throws VerifyException 服务器返回错误,getDescription()为错误描述
     * @throws UnknownException 服务器返回未知错误
     * @throws JSONException 返回的不是JSON
     */
    protected JSONObject verifyResponse(String result) throws EmptyResultDataAccessException, NeedLoginException,
            VerifyException, UnknownException, JSONException {
        // A blank body is rejected before parsing, so it surfaces as
        // EmptyResultDataAccessException rather than as a JSONException.
        if (StringUtils.isBlank(result)) {
            throw new EmptyResultDataAccessException();
        }
        JSONObject resultObj = new JSONObject(result);
        // getString throws JSONException when "code" is absent; "message" is optional and defaults
        // to an empty string.
        String code = resultObj.getString("code");
        String message = resultObj.optString("message", "");
        // The checks run in order: the success code returns the root, "1" throws
        // NeedLoginException, the unknown code throws UnknownException, and any other code throws
        // VerifyException. For example, code "1" with message "x" leads to
        // NeedLoginException("x").
        if (LeTvSetting.ERROR_CODE_OK.equals(code)) {
            return resultObj;
        }
        if (ERROR_CODE_NEED_LOGIN.equals(code)) {
            throw new NeedLoginException(message);
        }
        if (LeTvSetting.ERROR_CODE_UNKNOWN.equals(code)) {
            throw new UnknownException(message);
        }
        throw new VerifyException(message);
    }

    /**
     * 校验操作是否成功:"success"为false时抛出OperationException
     */
    protected void verifyOperation(JSONObject resultObj) throws OperationException {
        // The check fails only when "success" is present and reads as false; a response without
        // the key passes.
        if (resultObj.has("success") && !resultObj.optBoolean("success")) {
            throw new OperationException(resultObj.optString("message", ""));
        }
    }

    /**
     * 校验终端接口的header:{"status":1,"message":""},status不为1时抛出VerifyException
     */
    protected void verifyResponseForNewHeader(JSONObject resultObj) throws VerifyException, JSONException {
        // A missing "header" object or "status" field raises JSONException; any status other than
        // 1 becomes VerifyException carrying the header's message.
        JSONObject header = resultObj.getJSONObject("header");
        if (header.getInt("status") != HEADER_STATUS_OK) {
            throw new VerifyException(header.optString("message", ""));
        }
    }

    /**
     * 解析专辑列表
     */
    protected List<AlbumListItemModel> parse2AlbumList(JSONArray mItems) throws JSONException {
        // A fresh list is built on each call, and an empty array yields an empty list. Every field
        // except rating is read with getString, so one missing key in any item aborts the whole
        // parse with JSONException. Rating goes through JsonUtils.getDouble with 0 passed as the
        // default and is narrowed to float.
        List<AlbumListItemModel> mAlbumList = new ArrayList<AlbumListItemModel>();
        for (int i = 0, len = mItems.length(); i < len; i++) {
            JSONObject itemObj = mItems.getJSONObject(i);
            AlbumListItemModel model = new AlbumListItemModel();
            model.setIptvAlbumId(itemObj.getString("iptvAlbumId"));
            model.setSmallImage(itemObj.getString("smallImage"));
            model.setBigImage(itemObj.getString("bigImage"));
            model.setName(itemObj.getString("name"));
            model.setDescription(itemObj.getString("description"));
            model.setArea(itemObj.getString("area"));
            model.setDirector(itemObj.getString("director"));
            model.setReleaseDate(itemObj.getString("releaseDate"));
            model.setRating((float) JsonUtils.getDouble(itemObj, "rating", 0));
            model.setVotes(itemObj.getString("votes"));
            model.setActor(itemObj.getString("actor"));
            model.setFraction(itemObj.getString("fraction"));
            mAlbumList.add(model);
        }
        return mAlbumList;
    }

    /**
     * 解析频道页一页的专辑(pageControl分页)
     */
    protected ChannelPageAlbumModel parseAlbumList(JSONObject resultObj) throws JSONException {
        // pageControl holds both the paging numbers and the items array.
        JSONObject mPageControl = resultObj.getJSONObject("pageControl");
        ChannelPageAlbumModel channelPageAlbumModel = new ChannelPageAlbumModel();
        channelPageAlbumModel.setCount(mPageControl.getInt("count"));
        channelPageAlbumModel.setPageSize(mPageControl.getInt("pageSize"));
        channelPageAlbumModel.setCurrentPage(mPageControl.getInt("currentPage"));
        channelPageAlbumModel.setPageCount(mPageControl.getInt("pageCount"));
        channelPageAlbumModel.setPreviousPage(mPageControl.getInt("previousPage"));
        channelPageAlbumModel.setNextPage(mPageControl.getInt("nextPage"));

        // The items array is nested inside pageControl, not at the root. Each item supplies only
        // the album id, name and large image.
        JSONArray mItems = mPageControl.getJSONArray("items");
        List<ChannelAlbumModel> channelAlbumModels = new ArrayList<ChannelAlbumModel>();
        for (int i = 0, len = mItems.length(); i < len; i++) {
            JSONObject itemObj = mItems.getJSONObject(i);
            ChannelAlbumModel channelAlbumModel = new ChannelAlbumModel();
            channelAlbumModel.setIptvAlbumId(itemObj.getString("iptvAlbumId"));
            channelAlbumModel.setName(itemObj.getString("name"));
            channelAlbumModel.setBigImage(itemObj.getString("bigImage"));
            channelAlbumModels.add(channelAlbumModel);
        }
        channelPageAlbumModel.setChannelAlbumModels(channelAlbumModels);
        return channelPageAlbumModel;
    }
}
