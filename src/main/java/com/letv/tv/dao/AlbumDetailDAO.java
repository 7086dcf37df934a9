/*
 * Loads one album's detail record. It validates the album id and actor count, then requests the
 * album detail endpoint with the encoded id, the actor size and the identify code. The body goes
 * through verifyResponse, and nine string fields from the returned object are copied into a new
 * AlbumDetail. Network and empty-result failures pass through unchanged, and every other failure
 * becomes UnknownException.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.AlbumDetail;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;

import org.json.JSONObject;

public class AlbumDetailDAO extends BaseDAO {

    /**
     * @param _iptvAlbumId
     * @param _actorSize
     * @return
     * @throws NullPointerException 当_iptvAlbumId 为null时会抛出该异常
     * @throws IOException 网络请求报错的时候会抛出这个异常
     * @throws EmptyResultDataAccessException 当请求成功，但是返回了不正确的数据，会晕倒抛出此异常
     * @throws UnknownException 未知异常
     */
    public AlbumDetail getAlbumDetail(String _iptvAlbumId,int _actorSize) throws EmptyResultDataAccessException, IOException , UnknownException{
        if (StringUtils.isBlank(_iptvAlbumId))
            throw new NullPointerException("getAlbumList():the _iptvAlbumId is null");
        // An actor size below 1 is rejected with NullPointerException. Both checks sit outside the
        // try, so they reach the caller as thrown rather than wrapped in UnknownException.
        if(_actorSize<1)
        	throw new NullPointerException("getAlbumList():the _actorSize is null");
        try {
            HttpApi http = new HttpApiImpl();
            StringBuilder sb = new StringBuilder();

            // %s formats the int actor size as plain decimal: a size of 5 gives
            // ?actorSize=5&identifyCode=..., and the inherited data_collect suffix is appended
            // after that.
            String url = String.format("http://api.iptv.letv.com/iptv/api/channel/albumDetail/%s?actorSize=%s&identifyCode=%s",
            		StringUtils.encodeStr(_iptvAlbumId),_actorSize,
            			StringUtils.encodeStr(LeTvApp.getIdentifyCode()));

            sb.append(url);
            sb.append(data_collect);
            String result = http.doHttpGet(sb.toString());

            JSONObject resultObj = verifyResponse(result);

            // Each getString throws if its key is absent, so one missing field fails the whole
            // call as UnknownException rather than leaving a gap in the model.
            String name = resultObj.getString("name");
            String description = resultObj.getString("description");
            String area = resultObj.getString("area");
            String director = resultObj.getString("director");
            String releaseDate = resultObj.getString("releaseDate");
            String rating = resultObj.getString("rating");
            String votes = resultObj.getString("votes");
            String actor = resultObj.getString("actor");
            String fraction = resultObj.getString("fraction");
            
            AlbumDetail mAlbumDetail = new AlbumDetail();
            
            mAlbumDetail.setName(name);
            mAlbumDetail.setDescription(description);
            mAlbumDetail.setArea(area);
            mAlbumDetail.setDirector(director);
            mAlbumDetail.setReleaseDate(releaseDate);
            mAlbumDetail.setRating(rating);
            mAlbumDetail.setVotes(votes);
            mAlbumDetail.setActor(actor);
            mAlbumDetail.setFraction(fraction);
            

            return mAlbumDetail;
        } catch (IOException e) {
            throw e;
        } catch (EmptyResultDataAccessException e) {
            throw e;
        }  catch (Throwable t) {
            throw new UnknownException(t);
        }
    }

}
