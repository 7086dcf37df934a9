/*
 * Sends playback and user statistics as HTTP GET requests. Each send method joins its model's
 * encoded field values with '&' after a fixed URL prefix. It then issues the request through
 * HttpApiImpl on the calling thread, and any IOException is printed and swallowed. The InThread
 * variants start a new thread for each call so that a UI-thread caller does not block on the
 * network.
 */
package com.letv.tv.utils;

import com.letv.tv.dao.model.VVPlay;
import com.letv.tv.dao.model.VVUser;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;

public class VVUtils {

    private static final String VV_URL_PLAY = "http://dc.stats.example/tv/p?";
    private static final String VV_URL_USER = "http://dc.stats.example/tv/l?";

    public void sendVVPlay(VVPlay vvPlay) {

        // The values carry no names, so their order alone identifies each field in the query.
        // Reordering the getters changes what the receiver sees for every field after the change.
        String play_url = VV_URL_PLAY + StringUtils.encodeStr(vvPlay.getNetType()) + "&" + StringUtils.encodeStr(vvPlay.getUid()) + "&"
                + StringUtils.encodeStr(vvPlay.getCid()) + "&" + StringUtils.encodeStr(vvPlay.getVinfo()) + "&" + StringUtils.encodeStr(vvPlay.getDdurl())
                + "&" + StringUtils.encodeStr(vvPlay.getPlayurl()) + "&" + StringUtils.encodeStr(vvPlay.getStatus()) + "&"
                + StringUtils.encodeStr(vvPlay.getUtime()) + "&" + StringUtils.encodeStr(vvPlay.getBufcount()) + "&"
                + StringUtils.encodeStr(vvPlay.getPlayedtime()) + "&" + StringUtils.encodeStr(vvPlay.getFrom()) + "&"
                + StringUtils.encodeStr(vvPlay.getUuid()) + "&" + StringUtils.encodeStr(vvPlay.getErr()) + "&"
                + StringUtils.encodeStr(vvPlay.getRate()) + "&" + StringUtils.encodeStr(vvPlay.getStatVer());

        HttpApiImpl apiImpl = new HttpApiImpl();
        try {
            apiImpl.doHttpGet(play_url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendVVUser(VVUser vvUser) {

        // A literal '-' fills the slot between the uid and uuid fields, which keeps the later
        // values at their fixed positions.
        String user_url = VV_URL_USER + StringUtils.encodeStr(vvUser.getOs()) + "&" + StringUtils.encodeStr(vvUser.getOsVer()) + "&"
                + StringUtils.encodeStr(vvUser.getApp()) + "&" + StringUtils.encodeStr(vvUser.getAppVer()) + "&"
                + StringUtils.encodeStr(vvUser.getModel()) + "&" + StringUtils.encodeStr(vvUser.getBrand()) + "&"
                + StringUtils.encodeStr(vvUser.getDid()) + "&" + StringUtils.encodeStr(vvUser.getResolution()) + "&"
                + StringUtils.encodeStr(vvUser.getDensity()) + "&" + StringUtils.encodeStr(vvUser.getNetType()) + "&"
                + StringUtils.encodeStr(vvUser.getMacAddress()) + "&" + StringUtils.encodeStr(vvUser.getUid()) + "&-&"
                + StringUtils.encodeStr(vvUser.getUuid()) + "&" + StringUtils.encodeStr(vvUser.getTerminalType()) + "&"
                + StringUtils.encodeStr(vvUser.getStatVer());

        HttpApiImpl apiImpl = new HttpApiImpl();
        try {
            apiImpl.doHttpGet(user_url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is returned to the caller, and there is no retry. Each call creates and starts its
     * own thread.
     */
    public void sendVVUserInThread(final VVUser vvUser) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                sendVVUser(vvUser);
            }
        }).start();
    }

    public void sendVVPlayInThread(final VVPlay vvPlay) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                sendVVPlay(vvPlay);
            }
        }).start();
    }
}
