/*
 * Loads a channel's filter categories and its topic tags in one request and returns both in a
 * ChannelCategoryAndTagModel. getChannelTagAndCategory uses channelId twice: URL-encoded in the
 * path and again for the getParamsForVV suffix. After verifyResponse, it walks searchTypeList into
 * a two-level structure of category types, each holding its CategoryModel entries from the types
 * array. It maps subjects into ChannelTagModel entries. The call fails as empty only when both
 * lists come out empty.
 */
package com.letv.tv.dao;

import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.CategoryModel;
import com.letv.tv.dao.model.CategoryTypeModel;
import com.letv.tv.dao.model.ChannelCategoryAndTagModel;
import com.letv.tv.dao.model.ChannelTagModel;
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

public class ChannelTagAndCategoryDAO extends BaseDAO {

    /**
     * 获取标签和分类
     */
    public ChannelCategoryAndTagModel getChannelTagAndCategory(String channelId) throws IOException, EmptyResultDataAccessException,
            UnknownException {
        // channelId is required here because it forms the path segment; a blank value fails as an
        // unwrapped NullPointerException before any request.
        if (StringUtils.isBlank(channelId)) {
            throw new NullPointerException("getChannelCategory() :the channelcode is null");
        }
        try {
            HttpApi http = new HttpApiImpl();
            String urlString = String.format("http://api.tvportal.example/iptv/api/homepage/subject/albums_v2/%s?", StringUtils.encodeStr(channelId));
            String result = http.doHttpGet(urlString + getParamsForVV("", channelId));
            JSONObject resultObj = verifyResponse(result);
            List<CategoryTypeModel> categoryTypeModels = new ArrayList<CategoryTypeModel>();
            List<ChannelTagModel> channelTagModels = new ArrayList<ChannelTagModel>();
            // Both arrays are fetched up front, so a reply lacking either key fails as
            // UnknownException even if the other list holds data.
            JSONArray categoryTypeModelArrays = resultObj.getJSONArray("searchTypeList");
            JSONArray tagArrays = resultObj.getJSONArray("subjects");
            for (int i = 0, len = categoryTypeModelArrays.length(); i < len; i++) {
                JSONObject categoryTypeModelObject = categoryTypeModelArrays.getJSONObject(i);
                CategoryTypeModel categoryTypeModel = new CategoryTypeModel();
                categoryTypeModel.setName(categoryTypeModelObject.getString("name"));
                categoryTypeModel.setCategoryId(categoryTypeModelObject.getString("categoryId"));
                JSONArray categoryModelObjectaArray = categoryTypeModelObject.getJSONArray("types");

                List<CategoryModel> categoryModels = new ArrayList<CategoryModel>();
                // Each category type owns its own CategoryModel list built from its types array; a
                // type with an empty types array is still added, just with no entries.
                for (int j = 0, size = categoryModelObjectaArray.length(); j < size; j++) {
                    JSONObject categoryModelObject = categoryModelObjectaArray.getJSONObject(j);
                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setName(categoryModelObject.getString("name"));
                    categoryModel.setValue(categoryModelObject.getString("value"));
                    categoryModel.setSearchType(categoryModelObject.getString("searchType"));
                    categoryModels.add(categoryModel);
                }
                categoryTypeModel.setCategoryModels(categoryModels);
                categoryTypeModels.add(categoryTypeModel);
            }

            // Tags are built only after all category types have been parsed, so a bad category
            // entry aborts the call before any tag is read.
            for (int i = 0, length = tagArrays.length(); i < length; i++) {
                JSONObject channelTagModelObject = tagArrays.getJSONObject(i);
                ChannelTagModel channelTagModel = new ChannelTagModel();
                channelTagModel.setUrl(channelTagModelObject.getString("url"));
                channelTagModel.setName(channelTagModelObject.getString("name"));
                channelTagModel.setId(channelTagModelObject.getString("id"));
                channelTagModels.add(channelTagModel);
            }
            // Only the case where both lists are empty counts as empty; with two category types
            // and zero subjects, the model is returned with an empty tag list.
            if (categoryTypeModels.size() == 0 && channelTagModels.size() == 0) {
                throw new EmptyResultDataAccessException();
            }

            ChannelCategoryAndTagModel channelCategoryAndTagModel = new ChannelCategoryAndTagModel();
            channelCategoryAndTagModel.setCategoryTypeModels(categoryTypeModels);
            channelCategoryAndTagModel.setChannelTagModels(channelTagModels);
            return channelCategoryAndTagModel;
        } catch (IOException e) {
            // When LeTvApp.LOG_PRINT is set, the failing channelId is logged before the
            // IOException is rethrown unchanged.
            if (LeTvApp.LOG_PRINT) {
                Log.e(getClass().getName(), "channelCode = " + channelId);
            }
            throw e;
        } catch (EmptyResultDataAccessException e) {
            throw e;
        } catch (Throwable e) {
            // JSON errors from missing keys or wrong types end up here and are wrapped in
            // UnknownException.
            throw new UnknownException(e);
        }
    }
}
