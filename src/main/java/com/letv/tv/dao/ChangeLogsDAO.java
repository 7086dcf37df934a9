/*
 * Fetches the Android change log. It builds a URL from the identify code and the terminal fields,
 * issues a GET through HttpApiImpl, and checks the envelope with verifyResponse. Each
 * changeLogList entry is then mapped to a ChangeLogItemModel. An empty list is reported as
 * EmptyResultDataAccessException, and any failure other than IO is wrapped in UnknownException.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.ChangeLogItemModel;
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
 * @category 更新日志
 * 
 */
public class ChangeLogsDAO extends BaseDAO {

    /**
     * @category 获取更新日志
     * @return 更新日志列表
     * @throws IOException
     * @throws EmptyResultDataAccessException 没有更新日志
     * @throws UnknownException
     */
    public List<ChangeLogItemModel> getChangeLogs() throws IOException, EmptyResultDataAccessException, UnknownException {
        try {
            HttpApi http = new HttpApiImpl();
            // The identify code is encoded first and data_collect follows it, giving
            // "?identifyCode=…&terminalUuid=…".
            String url = String.format("http://api.iptv.letv.com/iptv/api/terminal/changeLog/android?identifyCode=%s",
                    StringUtils.encodeStr(LeTvApp.getIdentifyCode())) + data_collect;
            String result = http.doHttpGet(url);
            JSONObject resultObj = verifyResponse(result);

            // Both "content" and "time" are required in each entry; if either is missing, the
            // parse ends in JSONException, which is wrapped below.
            JSONArray arrayObj = resultObj.getJSONArray("changeLogList");
            List<ChangeLogItemModel> list = new ArrayList<ChangeLogItemModel>();
            for (int i = 0, length = arrayObj.length(); i < length; i++) {
                JSONObject jsonObj = arrayObj.getJSONObject(i);
                ChangeLogItemModel model = new ChangeLogItemModel();
                model.setContent(jsonObj.getString("content"));
                model.setTime(jsonObj.getString("time"));
                list.add(model);
            }
            // An empty list is turned into an exception, so callers must catch it rather than test
            // for an empty result.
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
