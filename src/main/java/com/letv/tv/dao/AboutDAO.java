/*
 * Fetches the about text for the Android terminal. It builds a GET URL from the app's encoded
 * identify code and appends the inherited data_collect suffix. The body is then passed through
 * BaseDAO's verifyResponse, and the method returns that object's messages string.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;

import org.json.JSONObject;

/**
 * @category 关于乐视
 * 
 */
public class AboutDAO extends BaseDAO{
    
    /**
     * Takes the runtime class's simple name, so an instance of a subclass reports the subclass's
     * own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    
    /**
     * @category 关于乐视
     * @return
     * @throws IOException
     * @throws EmptyResultDataAccessException 当请求成功，但是返回了不正确的数据，会晕倒抛出此异常
     * @throws UnknownException
     */
    public String getAbout() throws IOException, EmptyResultDataAccessException, UnknownException{
        try{
            HttpApi http = new HttpApiImpl();
            StringBuilder sb = new StringBuilder();
            
            String url = String.format("http://api.iptv.letv.com/iptv/api/terminal/about/android?identifyCode=%s", StringUtils.encodeStr(LeTvApp.getIdentifyCode()));
            
            sb.append(url);
            sb.append(data_collect);
            String result = http.doHttpGet(sb.toString());
            // A null or blank body is reported as EmptyResultDataAccessException before any JSON
            // parsing is tried.
            if(StringUtils.isBlank(result)){
                throw new EmptyResultDataAccessException("getAbout()");
            }
            JSONObject resultObj = verifyResponse(result);
            
            return resultObj.getString("messages");
        }catch(IOException e){
            throw e;
        }catch(EmptyResultDataAccessException e){
            throw e;
        }catch(Throwable t){
            // Any failure other than the two declared ones, such as a missing messages key, is
            // wrapped in UnknownException.
            throw new UnknownException(t);
        }
    }
    
}
