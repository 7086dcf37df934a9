/*
 * Fetches the current user's point balance over HTTPS and returns it as a plain double. The value
 * is read from the letvPoint field after the inherited verifyResponse has parsed the reply, and
 * blank arguments are rejected before any request.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.error.NeedLoginException;
import com.letv.tv.error.OperationException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.error.VerifyException;
import com.letv.tv.utils.JsonUtils;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;

import org.json.JSONObject;

public class GetUserBalanceDAO extends BaseDAO {
    private final String STATUS_SUCCESS = "SUCCESS";
    private final String TAG = getClass().getSimpleName();

    /**
     * 获取账户乐点
     * 
     * @param _username 用户名
     * @param _loginTime 登录时间
     * @return 账户乐点
     * @throws NullPointerException 当参数为空时，抛出异常
     * @throws IOException
     * @throws NeedLoginException
     * @throws OperationException
     * @throws UnknownException
     */
    public double getUserBalance(String _username, String _loginTime)
            throws IOException, NeedLoginException, OperationException,
                    UnknownException {
        // Checked before the try, so a blank value gives the caller a NullPointerException
        // directly.
        if (StringUtils.isBlank(_username))
            throw new NullPointerException("getUserBalance():the _username is null");
        if (StringUtils.isBlank(_loginTime))
            throw new NullPointerException("getUserBalance():the _loginTime is null");

        try {
            HttpApi http = new HttpApiImpl();

            String _result = http.doHttps(String.format(
                    "https://api.iptv.example/iptv/api/secret/iptvpay/balance?"
                    + "loginTime=%s&identifyCode=%s",
                    StringUtils.encodeStr(_loginTime),
                    StringUtils.encodeStr(LeTvApp.getIdentifyCode())) + data_collect);

            JSONObject resultObj = this.verifyResponse(_result);

            // letvPoint 用户乐点 double类型
            double letvPoint = JsonUtils.getDouble(resultObj, "letvPoint", 0);

            // Because 0 is passed as the default, a returned 0 does not by itself show that the
            // account holds no points.
            return letvPoint;
        } catch (IOException e) {
            // Only IOException and NeedLoginException pass through unchanged here. A
            // VerifyException becomes an OperationException with its description, and anything
            // else reaching the last clause is wrapped in UnknownException.
            throw e;
        } catch (NeedLoginException e) {
            throw e;
        } catch (VerifyException e) {
            throw new OperationException(e.getDescription());
        } catch (Throwable t) {
            throw new UnknownException(t);
        }
    }

}
