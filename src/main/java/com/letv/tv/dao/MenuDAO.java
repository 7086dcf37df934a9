/*
 * Requests the main menu from the MAIN_MENU template filled with the URL-encoded identify code
 * plus data_collect. It turns the "subjects" array of the verified response into an ordered list
 * of ChannelModel entries. IOException and EmptyResultDataAccessException pass through unchanged,
 * and any other failure, such as a missing JSON key, becomes UnknownException.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.ChannelModel;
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

public class MenuDAO extends BaseDAO {

    public List<ChannelModel> getMenu() throws IOException, EmptyResultDataAccessException, UnknownException {
        try {
            HttpApi httpApi = new HttpApiImpl();

            String url = String.format(MAIN_MENU, StringUtils.encodeStr(LeTvApp.getIdentifyCode())) + data_collect;
            String source = httpApi.doHttpGet(url);
            JSONObject resultObj = verifyResponse(source);
            JSONArray items = resultObj.getJSONArray("subjects");

            List<ChannelModel> menu = new ArrayList<ChannelModel>();
            JSONObject jsonObj;
            String channelCode;
            String channelName;
            String id;
            for (int i = 0, len = items.length(); i < len; i++) {
                ChannelModel channel;
                jsonObj = items.getJSONObject(i);
                channelCode = jsonObj.getString("channelcode");
                channelName = jsonObj.getString("name");
                id = jsonObj.getString("id");

                // Channels with code "3dfilm" are dropped. Their id and name are still read first,
                // so a skipped item missing either key still fails the whole call. Example:
                // subjects [movie, 3dfilm, tv] yields two channels in server order.
                if (channelCode.equals("3dfilm")) {
                    continue;
                }
                channel = new ChannelModel();
                channel.setChannelName(channelName);
                channel.setChannelCode(channelCode);
                channel.setId(id);
                menu.add(channel);
            }

            // Empty covers both an empty "subjects" array and one holding only "3dfilm" entries.
            if (menu.size() == 0) {
                throw new EmptyResultDataAccessException();
            }

            return menu;
        } catch (IOException e) {
            throw e;
        } catch (EmptyResultDataAccessException e) {
            throw e;
        } catch (Throwable t) {
            throw new UnknownException(t);
        }
    }

}
