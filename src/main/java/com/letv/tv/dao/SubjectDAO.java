/*
 * Loads homepage and user-centre album lists that share one JSON shape. Each public method only
 * builds a URL from a method name, a record size and the identify code, then hands it to
 * getSubject. getSubject fetches the URL, checks the body with verifyResponse and maps the
 * "albums" array into SubjectModel objects. An optional "shortCutVideoInfo" object becomes a
 * ShortCutVideoInfoModel and is left null when absent. An empty list ends in
 * EmptyResultDataAccessException, and other non-IO failures become UnknownException.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.ShortCutVideoInfoModel;
import com.letv.tv.dao.model.SubjectModel;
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
 * 专题.
 */
public class SubjectDAO extends BaseDAO {
    /** * 首页推荐. */
    private final String METHOD_RECOMMEND = "recommend_v2";
    /** * 用户中心我的影评. */
    private final String METHOD_VIDEOCOMMENT = "videoComment";
    /** * 首页最新上架. */
    private final String METHOD_NEWEST = "newList";
    private final String METHOD_VIDEOCOMMENT_INDEX = "index";
    /** * 用户中心我的影评child. */
    private final String METHOD_VIDEOCOMMENT_USERCENTER = "all";
    
    private final int RECORD_SIZE = 5;
    /** * 用户中心我的影评默认大小. */
    private final int USER_CENTER_RECORD_SIZE = 30;
    
    /**
     * 专题信息.
     * @param url url
     * @return List<SubjectModel>
     * @throws IOException IOException
     * @throws EmptyResultDataAccessException EmptyResultDataAccessException
     * @throws UnknownException UnknownException
     */
    private List<SubjectModel> getSubject(String url) throws IOException,
            EmptyResultDataAccessException, UnknownException {
        // A blank URL throws NullPointerException outside the try, so it reaches the caller
        // unwrapped.
        if (StringUtils.isBlank(url)) {
            throw new NullPointerException("getSubject() url is null");
        }

        try {
            HttpApi http = new HttpApiImpl();
            String result = http.doHttpGet(url);

            JSONObject jsonObject = verifyResponse(result);

            JSONArray mItems = jsonObject.getJSONArray("albums");

            List<SubjectModel> list = new ArrayList<SubjectModel>();
            for (int i = 0; i < mItems.length(); i++) {
                JSONObject itemObj = mItems.getJSONObject(i);
                // The nine fields read with getString are required and fail the call through
                // JSONException if missing, while "album" goes through JsonUtils with default
                // true.
                String name = itemObj.getString("name");
                String description = itemObj.getString("description");
                String smallImage = itemObj.getString("smallImage");
                String bigImage = itemObj.getString("bigImage");
                String commentSourceImage = itemObj
                        .getString("commentSourceImage");
                String viewType = itemObj.getString("viewType");
                String recommendedId = itemObj.getString("recommendedId");
                boolean album = JsonUtils.getBoolean(itemObj, "album",true);
                String stream = itemObj.getString("stream");
                String seriesNum = itemObj.getString("seriesNum");
                ShortCutVideoInfoModel mShortCutVideoInfoModel = null;
                // When the nested object is present, its fields are all optional: album defaults
                // to true, and recommendedId and seriesNum default to the empty string.
                if(itemObj.has("shortCutVideoInfo")){
                    mShortCutVideoInfoModel = new ShortCutVideoInfoModel();
                    JSONObject shortCutVideoInfoObj =  itemObj.getJSONObject("shortCutVideoInfo");
                    
                    mShortCutVideoInfoModel.setAlbum(JsonUtils.getBoolean(shortCutVideoInfoObj, "album",true));
                    mShortCutVideoInfoModel.setRecommendedId(JsonUtils.getString(shortCutVideoInfoObj, "recommendedId",""));
                    mShortCutVideoInfoModel.setSeriesNum(JsonUtils.getString(shortCutVideoInfoObj, "seriesNum",""));
                }

                // The shortcut is set even when it is null, so a SubjectModel built without the
                // key carries a null shortcut.
                SubjectModel mSubjectModel = new SubjectModel();
                mSubjectModel.setName(name);
                mSubjectModel.setDescription(description);
                mSubjectModel.setSmallImage(smallImage);
                mSubjectModel.setBigImage(bigImage);
                mSubjectModel.setCommentSourceImage(commentSourceImage);
                mSubjectModel.setViewType(viewType);
                mSubjectModel.setRecommendedId(recommendedId);
                mSubjectModel.setAlbum(album);
                mSubjectModel.setStream(stream);
                mSubjectModel.setSeriesNum(seriesNum);
                mSubjectModel.setShortCutVideoInfo(mShortCutVideoInfoModel);
                
                list.add(mSubjectModel);
            }

            // A list size is never negative, so this fires only when "albums" is empty.
            if (list.size() <= 0) {
                throw new EmptyResultDataAccessException();
            }
            return list;
        } catch (IOException e) {
            throw e;
        } catch (EmptyResultDataAccessException e) {
            throw e;
        } catch (Throwable t) {
            throw new UnknownException(t);
        }
    }
    /**
     * 获取首页推荐内容.
     * @return  List<SubjectModel>
     * @throws IOException IOException
     * @throws EmptyResultDataAccessException EmptyResultDataAccessException
     * @throws UnknownException UnknownException
     */
    public List<SubjectModel> getRecommend() throws IOException,
            EmptyResultDataAccessException, UnknownException {
        // Example: the path ends in top_v2/recommend_v2 with recordSize=2147483647
        // (Integer.MAX_VALUE), so the client sets no smaller limit. data_collect is concatenated
        // onto the encoded identify code inside the format arguments; since identifyCode is the
        // last parameter, it still ends up unencoded at the end of the URL.
        String url = String
                .format("http://api.iptv.letv.com/iptv/api/homepage/top_v2/%s?recordSize=%s&identifyCode=%s",
                        METHOD_RECOMMEND, Integer.MAX_VALUE,StringUtils.encodeStr(LeTvApp.getIdentifyCode())
                                + data_collect);

        return getSubject(url);
    }

    /**
     * 获取首页最新上架的内容.
     * @return List<SubjectModel>
     * @throws IOException IOException
     * @throws EmptyResultDataAccessException EmptyResultDataAccessException
     * @throws UnknownException UnknownException
     */
    public List<SubjectModel> getIndexNewestVideo() throws IOException,
            EmptyResultDataAccessException, UnknownException {
        // Same request shape as getRecommend, with the newList method name in place of
        // recommend_v2.
        String url = String
                .format("http://api.iptv.letv.com/iptv/api/homepage/top_v2/%s?recordSize=%s&identifyCode=%s",
                        METHOD_NEWEST, Integer.MAX_VALUE,StringUtils.encodeStr(LeTvApp.getIdentifyCode())
                                + data_collect);
        return getSubject(url);
    }

    /**
     * 用户中心我的影评的视频内容.
     * @return List<SubjectModel>
     * @throws IOException IOException
     * @throws EmptyResultDataAccessException EmptyResultDataAccessException
     * @throws UnknownException UnknownException
     */
    public List<SubjectModel> getUserCenterVideoComment() throws IOException,
            EmptyResultDataAccessException, UnknownException {
        // Uses the top path rather than top_v2, a record size of 30 and showPosition=all, with
        // data_collect again appended to the last argument.
        String url = String
                .format("http://api.iptv.letv.com/iptv/api/homepage/top/%s?recordSize=%s&showPosition=%s&identifyCode=%s",
                        METHOD_VIDEOCOMMENT, USER_CENTER_RECORD_SIZE,
                        METHOD_VIDEOCOMMENT_USERCENTER,StringUtils.encodeStr(LeTvApp.getIdentifyCode())
                                + data_collect);
        return getSubject(url);
    }

}
