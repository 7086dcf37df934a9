/*
 * Charges a purchase against the user's point balance over HTTPS and turns the server's reply into
 * a ConsumptionByLetvPointModel. The single method first rejects any blank argument. It then
 * builds one query URL from the order details, the identify code from LeTvApp and the inherited
 * data_collect suffix, sends it with HttpApiImpl.doHttps, and parses the reply through the
 * inherited verifyResponse. A false status ends the call with an OperationException; otherwise the
 * balances, amount, product name and order id from the reply fill the model. Failures reach the
 * caller as IOException, NeedLoginException, OperationException or UnknownException.
 */
package com.letv.tv.dao;

import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.ConsumptionByLetvPointModel;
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

public class ConsumptionByLetvPointDAO extends BaseDAO {
    /**
     * Log tag set to the runtime simple class name, used for the warning written when the charge
     * is refused.
     */
    final String TAG = getClass().getSimpleName();

    /**
     * 乐点扣费
     * @param _username 用户名
     * @param _loginTime 授权字段
     * @param _productType 产品类型
     * @param _productId 产品ID
     * @param _amount 消费金额
     * @param _productCount 数量
     * @param _productName 产品名称
     * @param _consumptionType 消费类型
     * @param _orderId 订单号
     * @return 返回扣费结果
     * @throws NullPointerException
     * @throws IOException
     * @throws NeedLoginException
     * @throws OperationException
     * @throws UnknownException
     */
    public ConsumptionByLetvPointModel consumptionByLetvPoint(
            String _username, String _loginTime, String _productType,
            String _productId, String _amount, String _productCount,
            String _productName, String _consumptionType, String _orderId)
            throws IOException, NeedLoginException, OperationException,
                    UnknownException {

        // All nine arguments must be non-blank as judged by StringUtils.isBlank. These checks run
        // before the try, so their NullPointerException reaches the caller as-is instead of being
        // wrapped in UnknownException.
        if (StringUtils.isBlank(_username))
            throw new NullPointerException(
                    "ConsumptionByLetvPointModel():the _username is null");
        if (StringUtils.isBlank(_loginTime))
            throw new NullPointerException(
                    "ConsumptionByLetvPointModel():the _loginTime is null");
        if (StringUtils.isBlank(_productType))
            throw new NullPointerException(
                    "ConsumptionByLetvPointModel():the _productType is null");
        if (StringUtils.isBlank(_productId))
            throw new NullPointerException(
                    "ConsumptionByLetvPointModel():the _productId is null");
        if (StringUtils.isBlank(_amount))
            throw new NullPointerException(
                    "ConsumptionByLetvPointModel():the _amount is null");
        if (StringUtils.isBlank(_productCount))
            throw new NullPointerException(
                    "ConsumptionByLetvPointModel():the _productCount is null");
        if (StringUtils.isBlank(_productName))
            throw new NullPointerException(
                    "ConsumptionByLetvPointModel():the _productName is null");
        if (StringUtils.isBlank(_consumptionType))
            throw new NullPointerException(
                    "ConsumptionByLetvPointModel():the _consumptionType is null");
        if (StringUtils.isBlank(_orderId))
            throw new NullPointerException(
                    "ConsumptionByLetvPointModel():the _orderId is null");

        // Everything after validation sits in this try so the catch clauses below can sort
        // failures into the four exception types the method declares.
        try {
            HttpApi http = new HttpApiImpl();

            // Text values pass through StringUtils.encodeStr before going into the query, while
            // _amount, _productCount and _consumptionType are inserted unchanged. data_collect is
            // appended after String.format, so a % inside it is never read as a format specifier.
            String _result = http.doHttps(String.format(
                    "https://api.iptv.example/iptv/api/secret/iptvpayment/"
                            + "consumptionByLetvPoint?"
                            + "loginTime=%s&productType=%s&productId=%s"
                            + "&amount=%s&productCount=%s&productName=%s"
                            + "&consumptionType=%s&orderId=%s&identifyCode=%s",
                    StringUtils.encodeStr(_loginTime),
                    StringUtils.encodeStr(_productType),
                    StringUtils.encodeStr(_productId), _amount, _productCount,
                    StringUtils.encodeStr(_productName), _consumptionType,
                    StringUtils.encodeStr(_orderId),
                    StringUtils.encodeStr(LeTvApp.getIdentifyCode()))
                    + data_collect);

            JSONObject resultObj = verifyResponse(_result);

            // status 操作状态,bool类型 true,false
            boolean status = resultObj.getBoolean("status");

            // getBoolean throws if status is absent or not a boolean, which ends in
            // UnknownException. For example, a reply with status false and description 'no points'
            // logs the raw reply when LeTvApp.LOG_PRINT is set and throws OperationException('no
            // points'); without a description the message is empty.
            if (!status) { // 扣费失败
                if (LeTvApp.LOG_PRINT)
                    Log.w(TAG, "response:" + _result);
                String msg = "";
                if (resultObj.has("description")) {
                    msg = resultObj.getString("description");
                }
                throw new OperationException(msg);
            }

            // oldBalance 扣费之前账户乐点数,double类型
            double oldBalance = JsonUtils.getDouble(resultObj, "oldBalance",
                    0.00);
            // newBalance 扣费之后账户乐点数,double类型
            double newBalance = JsonUtils.getDouble(resultObj, "newBalance",
                    0.00);
            // amount 扣费数量,double类型
            double amount = JsonUtils.getDouble(resultObj, "amount", 0.00);
            // productName 商品名称,String类型
            String productName = resultObj.getString("productName");
            // orderId 扣费成功之后的订单流水号,String类型
            String orderId = resultObj.getString("orderId");

            // The balance and amount reads pass 0.00 as the default to JsonUtils.getDouble.
            // productName and orderId use getString, which throws for a missing key, so such a
            // reply ends in UnknownException before any model is built.
            ConsumptionByLetvPointModel model = new ConsumptionByLetvPointModel();
            model.setAmount(amount);
            model.setNewBalance(newBalance);
            model.setOldBalance(oldBalance);
            model.setOrderId(orderId);
            model.setProductName(productName);
            return model;

        } catch (IOException e) {
            // IOException, NeedLoginException and OperationException, including the one thrown for
            // a false status, are rethrown unchanged so callers can tell network, login and
            // refused-charge failures apart.
            throw e;
        } catch (NeedLoginException e) {
            throw e;
        } catch (VerifyException e) {
            // A VerifyException is reported to callers as an OperationException carrying its
            // description.
            throw new OperationException(e.getDescription());
        } catch (OperationException e) {
            throw e;
        } catch (Throwable t) {
            // Catch-all for anything not matched above, such as a JSONException from getBoolean or
            // getString; the original is kept as the cause of UnknownException.
            throw new UnknownException(t);
        }
    }

}
