/*
 * Asks the payment service for a new consumption order id for a product and amount, and returns it
 * as a GetConsumptionOrderIdModel together with the amount and product name from the reply. After
 * rejecting blank arguments, the method sends one HTTPS request carrying the product details, the
 * identify code from LeTvApp and the inherited data_collect suffix. It then parses the reply with
 * the inherited verifyResponse. The reply is judged only by whether its orderId is non-blank; no
 * status field is checked. Failures reach the caller as IOException, NeedLoginException,
 * OperationException or UnknownException.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.GetConsumptionOrderIdModel;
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

public class GetConsumptionOrderIdDAO extends BaseDAO {
    final String TAG = getClass().getSimpleName();
    /**
     * 获得消费订单号
     * @param _username 用户名
     * @param _loginTime 登录时间
     * @param _productType 产品类型
     * @param _productId 产品标识
     * @param _amount 消费金额
     * @param _productName 产品名称
     * @return 返回
     * @throws NullPointerException //when some params is null
     * @throws IOException
     * @throws NeedLoginException
     * @throws OperationException
     * @throws UnknownException
     */
    public GetConsumptionOrderIdModel getConsumptionOrderId (
            String  _username, String  _loginTime, String  _productType,
            String  _productId, String  _amount, String  _productName) throws IOException, NeedLoginException, OperationException, UnknownException{

        // These six checks sit outside the try, so a blank argument surfaces as a plain
        // NullPointerException rather than as UnknownException.
        if (StringUtils.isBlank(_username))
            throw new NullPointerException("GetConsumptionOrderIdDAO():the _username is null");
        if (StringUtils.isBlank(_loginTime))
            throw new NullPointerException("GetConsumptionOrderIdDAO():the _loginTime is null");
        if (StringUtils.isBlank(_productType))
            throw new NullPointerException("GetConsumptionOrderIdDAO():the _productType is null");
        if (StringUtils.isBlank(_productId))
            throw new NullPointerException("GetConsumptionOrderIdDAO():the _productId is null");
        if (StringUtils.isBlank(_amount))
            throw new NullPointerException("GetConsumptionOrderIdDAO():the _amount is null");
        if (StringUtils.isBlank(_productName))
            throw new NullPointerException("GetConsumptionOrderIdDAO():the _productName is null");

        try {
            HttpApi http = new HttpApiImpl();

            // terminalType is fixed in the query. Text values go through StringUtils.encodeStr
            // while _amount is placed unchanged, and data_collect is appended after String.format.
            String _result = http.doHttps(String.format("https://api.iptv.example/"
                    + "iptv/api/secret/iptvpayment/"
                    + "getConsumptionOrderId?terminalType=6&loginTime=%s&"
                    + "productType=%s&productId=%s&amount=%s"
                    + "&productName=%s&identifyCode=%s", 
                    StringUtils.encodeStr(_loginTime),
                    StringUtils.encodeStr(_productType),
                    StringUtils.encodeStr(_productId), _amount,
                    StringUtils.encodeStr(_productName),
                    StringUtils.encodeStr(LeTvApp.getIdentifyCode()))
                    + data_collect);
            JSONObject resultObj = this.verifyResponse(_result);
            // Defaults are passed to JsonUtils for all three reads. An orderId that comes back
            // blank, whether empty or the '' default, is treated as a failed request below.
            String orderId = JsonUtils.getString(resultObj,"orderId","");
            double amount = JsonUtils.getDouble(resultObj,"amount",0);
            String productName = JsonUtils.getString(resultObj,"productName","");
            
            // A blank order id is the only failure test applied to the reply. The
            // OperationException carries no message and is rethrown unchanged by its own catch
            // clause.
            if (StringUtils.isBlank(orderId)) {
                throw new OperationException();
            }
            
            GetConsumptionOrderIdModel model = new GetConsumptionOrderIdModel();
            model.setOrderId(orderId);
            model.setAmount(amount);
            model.setProductName(productName);
            return model;
        } catch (IOException e) {
            throw e;
        } catch (NeedLoginException e) {
            throw e;
        } catch (VerifyException e) {
            // A VerifyException becomes an OperationException with its description, so callers
            // handle a single failure type. Any other unexpected Throwable becomes
            // UnknownException with the original as its cause.
            throw new OperationException(e.getDescription());
        } catch (OperationException e) {
            throw e;
        } catch (Throwable t) {
            throw new UnknownException(t);
        }
    }
    
}
