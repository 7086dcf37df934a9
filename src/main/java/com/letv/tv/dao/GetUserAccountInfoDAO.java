/*
 * Loads the current user's account summary (name, account status, membership validity and point
 * balance) over HTTPS into a UserAccountInfo. The request carries the login time, the identify
 * code and the data_collect suffix. The reply goes through the inherited verifyResponse and must
 * then report status SUCCESS, compared without regard to case, before any field is read. A refused
 * reply raises OperationException with the server's msg text, and parsing failures become
 * UnknownException.
 */
package com.letv.tv.dao;

import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.UserAccountInfo;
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

public class GetUserAccountInfoDAO extends BaseDAO {
    /**
     * Expected value of the reply's status field; it is matched with equalsIgnoreCase, so
     * 'success' also passes.
     */
    private final String STATUS_SUCCESS = "SUCCESS";
    private final String TAG = getClass().getSimpleName();

    /**
     * 获取账户信息
     * 
     * @param _username 用户名
     * @param _loginTime 登录时间
     * @return 账户信息
     * @throws NullPointerException 当参数为空时，抛出异常
     * @throws IOException
     * @throws NeedLoginException
     * @throws OperationException
     * @throws UnknownException
     */
    public UserAccountInfo getUserAccountInfo(String _username, String _loginTime)
            throws IOException, NeedLoginException, OperationException,
                    UnknownException {
        // Both checks run before the try, so a blank value reaches the caller as a
        // NullPointerException instead of UnknownException.
        if (StringUtils.isBlank(_username))
            throw new NullPointerException("getUserAccountInfo():the _username is null");
        if (StringUtils.isBlank(_loginTime))
            throw new NullPointerException("getUserAccountInfo():the _loginTime is null");

        try {
            HttpApi http = new HttpApiImpl();

            String _result = http.doHttps(String.format("https://api.iptv.example/"
                    + "iptv/api/secret/iptvpay/getUserAccountInfo?"
                    + "loginTime=%s&identifyCode=%s", 
                    StringUtils.encodeStr(_loginTime),
                    StringUtils.encodeStr(LeTvApp.getIdentifyCode())) + data_collect);

            JSONObject resultObj = this.verifyResponse(_result);

            // status 操作状态,String类型,成功时为SUCCESS
            String status = resultObj.getString("status");
            // The getString call above throws if status is missing, which ends in
            // UnknownException. Any other value, such as 'FAIL' with msg 'expired', logs the raw
            // reply when LeTvApp.LOG_PRINT is set and throws OperationException('expired');
            // without msg the message is empty.
            if (!STATUS_SUCCESS.equalsIgnoreCase(status)) { 
                if(LeTvApp.LOG_PRINT) Log.w(TAG, "response:" + _result);
                String msg = "";
                if (resultObj.has("msg")) {
                    msg = resultObj.getString("msg");
                }
                throw new OperationException(msg);
            }

            // username 用户名, String类型
            String username = resultObj.getString("username");
            // accountStatus 账户状态 String类型
            String accountStatus = resultObj.getString("accountStatus");
            // validDate 用户会员有效期,String类型
            String validDate = resultObj.getString("validDate");
            //  letvPoint 用户乐点 double类型
            double letvPoint = JsonUtils.getDouble(resultObj, "letvPoint", 0.0);

            // username, accountStatus and validDate are read with getString, so a success reply
            // lacking any of them ends in UnknownException. letvPoint is read with 0.0 passed as
            // the JsonUtils.getDouble default.
            UserAccountInfo mUserAccountInfo = new UserAccountInfo();
            mUserAccountInfo.setUsername(username);
            mUserAccountInfo.setAccountStatus(accountStatus);
            mUserAccountInfo.setValidDate(validDate);
            mUserAccountInfo.setLetvPoint(letvPoint);

            return mUserAccountInfo;
        } catch (IOException e) {
            throw e;
        } catch (NeedLoginException e) {
            throw e;
        } catch (VerifyException e) {
            throw new OperationException(e.getDescription());
        } catch (OperationException e) {
            throw e;
        } catch (Throwable t) {
            throw new UnknownException(t);
        }
    }

}
