/*
 * Fetches the service packages offered to this terminal and maps each price entry into a
 * ServiePackageRecordModel. queryServicePackage builds a GET URL with the URL-encoded identify
 * code plus BaseDAO's data_collect suffix, passes the body through verifyResponse, then walks the
 * "priceInfos" array. An empty array ends in EmptyResultDataAccessException rather than an empty
 * list, so a successful call returns at least one entry.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.ServiePackageRecordModel;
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
 * 根据终端获取产品包信息.
 */
public class QueryServicePackageDAO extends BaseDAO {
    /**
     * 根据终端获取产品包信息.
     * @return List<ServiePackageRecordModel>
     * @throws IOException io异常
     * @throws EmptyResultDataAccessException 结果集为空异常
     * @throws UnknownException 未知异常
     */
    public List<ServiePackageRecordModel> queryServicePackage() throws IOException,
            EmptyResultDataAccessException, UnknownException {
        HttpApi http = new HttpApiImpl();
        try {
            // The identify code is encoded before it is substituted, and data_collect is appended
            // after formatting, so it lands after the identifyCode parameter.
            String url = String.format(
                    "http://api.iptv.letv.com/iptv/api/iptvpay/queryServicePackage?terminalType=6&identifyCode=%s",
                    StringUtils.encodeStr(LeTvApp.getIdentifyCode())) + data_collect;
            String result = http.doHttpGet(url);
            JSONObject resultObj = verifyResponse(result);

            JSONArray mItems = resultObj.getJSONArray("priceInfos");//查询服务包信息

            List<ServiePackageRecordModel> list = new ArrayList<ServiePackageRecordModel>();
            // Each entry must carry id, day, terminalType, packageType and ptypeZh, because
            // getString throws JSONException when a key is missing and that surfaces as
            // UnknownException; price and currentPrice go through JsonUtils with default 0
            // instead.
            for (int i = 0; i < mItems.length(); i++) {
                JSONObject mJSONObject = mItems.getJSONObject(i);
                String id = mJSONObject.getString("id");
                String day = mJSONObject.getString("day");
                String terminalType = mJSONObject.getString("terminalType");
                double price = JsonUtils.getDouble(mJSONObject, "price", 0);
                String packageType = mJSONObject.getString("packageType");
                double currentPrice = JsonUtils.getDouble(mJSONObject, "currentPrice", 0);
                String ptypeZh = mJSONObject.getString("ptypeZh");

                ServiePackageRecordModel model = new ServiePackageRecordModel();
                model.setId(id);
                model.setDay(day);
                model.setTerminalType(terminalType);
                model.setPrice(price);
                model.setPackageType(packageType);
                model.setCurrentPrice(currentPrice);
                model.setPtypeZh(ptypeZh);
                list.add(model);
            }

            if (list.size() == 0) {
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
}
