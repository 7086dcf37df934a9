/*
 * Redeems a prepaid card against the account and returns the balance change. rechargeByLetvCard
 * rejects blank arguments up front, sends login time, card number, password and identify code
 * through doHttps, and passes the body through verifyResponse. A false "status" becomes
 * OperationException carrying the server's description. Otherwise the old and new balance, the
 * recharged points and the order code fill a RechargeByLetvCardModel.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.RechargeByLetvCardModel;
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

/**
 * 乐卡充值.
 */
public class RechargeByLetvCardDAO extends BaseDAO {
    /**
     * 乐卡充值接口.
     * @param _username 乐网账号
     * @param _loginTime 登录时间
     * @param _cardnum 卡号
     * @param _password 密码
     * @return RechargeByLetvCardModel
     * @throws NeedLoginException 需要重新登陆异常
     * @throws IOException IO异常
     * @throws OperationException 操作异常
     * @throws UnknownException 未知异常
     */
	public RechargeByLetvCardModel rechargeByLetvCard(String _username,String _loginTime,String _cardnum,String _password) throws NeedLoginException,OperationException,IOException, UnknownException {
        // These checks sit outside the try, so a blank argument reaches the caller as
        // NullPointerException instead of being wrapped in UnknownException.
        if(StringUtils.isBlank(_username))throw new NullPointerException("rechargeByLetvCard():the _username is null");
        if(StringUtils.isBlank(_loginTime))throw new NullPointerException("rechargeByLetvCard():the _loginTime is null");
        if(StringUtils.isBlank(_cardnum))throw new NullPointerException("rechargeByLetvCard():the _cardnum is null");
        if(StringUtils.isBlank(_password))throw new NullPointerException("rechargeByLetvCard():the _password is null");
        try{
            HttpApi http = new HttpApiImpl();
            String url = String.format("http://api.iptv.letv.com/iptv/api/secret/iptvpayment/rechargeByLetvCard?loginTime=%s&cardnum=%s&password=%s&identifyCode=%s"
            		,StringUtils.encodeStr(_loginTime)
            		,StringUtils.encodeStr(_cardnum)
            		,StringUtils.encodeStr(_password)
            		,StringUtils.encodeStr(LeTvApp.getIdentifyCode())) + data_collect;
            String result = http.doHttps(url);
            JSONObject resultObj = verifyResponse(result);
            boolean status = resultObj.getBoolean("status");
            // Example: {"status":false,"description":"card used"} throws OperationException("card
            // used"), or OperationException("") when the key is absent; the OperationException
            // catch below passes it through unchanged.
            if(!status){
                String description = JsonUtils.getString(resultObj, "description", "");
                throw new OperationException(description);
            }
            
            double oldBalance = JsonUtils.getDouble(resultObj, "oldBalance",0);
            double newBalance = JsonUtils.getDouble(resultObj, "newBalance",0);
            double rechargeLetvPoint = JsonUtils.getDouble(resultObj, "rechargeLetvPoint",0);
            // orderCode is required, because a missing key makes getString throw JSONException,
            // which is reported as UnknownException; the three amounts default to 0.
            String orderCode = resultObj.getString("orderCode");
            
            RechargeByLetvCardModel model = new RechargeByLetvCardModel();
            model.setNewBalance(newBalance);
            model.setOldBalance(oldBalance);
            model.setOrderCode(orderCode);
            model.setRechargeLetvPoint(rechargeLetvPoint);
            
            return model;
        }catch(IOException e){
        	throw e;
        }catch(NeedLoginException e){
        	throw e;
        }catch(OperationException e){
        	throw e;
        }catch(VerifyException e){
        	throw new OperationException(e.getDescription());
        }catch(Throwable t){
        	throw new UnknownException(t);
        }
    }
}
