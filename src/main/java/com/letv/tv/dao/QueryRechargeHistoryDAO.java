/*
 * Fetches the logged-in user's recharge history from the IPTV pay API and maps each record to a
 * RechargeHistoryItemModel. The method checks its login arguments, builds the secret-path URL from
 * encoded values plus the inherited data_collect suffix, fetches it with doHttps and runs the
 * reply through verifyResponse. The reply's own status must equal STATUS_SUCCESS before the
 * "zrecord" array is read; a failed status and an empty list both surface as
 * EmptyResultDataAccessException.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.RechargeHistoryItemModel;
import com.letv.tv.dao.model.RechargeHistoryModel;
import com.letv.tv.error.EmptyResultDataAccessException;
import com.letv.tv.error.NeedLoginException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.utils.JsonUtils;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <获取充值记录>
 * <br>
 */
public class QueryRechargeHistoryDAO extends BaseDAO {

	/**
	 * Status value the reply must carry for its records to be read; any other value is treated as
	 * no data.
	 */
	private final String STATUS_SUCCESS = "00";

	/**
	 * 获取充值记录
	 * 
	 * @param _username
	 * @param _loginTime
	 * @param _starttime
	 * @param _endtime
	 * @param _day
	 * @return
	 * @throws IOException
	 * @throws NeedLoginException
	 * @throws EmptyResultDataAccessException
	 * @throws UnknownException
	 */
	public List<RechargeHistoryItemModel> queryRechargeHistory(
			String _username, String _loginTime, String _starttime,
			String _endtime, int _day) throws IOException, NeedLoginException,
			EmptyResultDataAccessException, UnknownException {
		// params
		String url, result;
		HttpApi http;
		try {

			// Checked inside the try block, so these NullPointerExceptions reach the caller
			// wrapped in UnknownException.
			if (StringUtils.isBlank(_username)) {
				throw new NullPointerException(
						"queryRechargeHistory():the _username is null");
			}
			if (StringUtils.isBlank(_loginTime)) {
				throw new NullPointerException(
						"queryRechargeHistory():the _loginTime is null");
			}

			http = new HttpApiImpl();
			// The start and end times are not checked and are passed through encodeStr as given,
			// while _day is formatted as a plain integer.
			url = String
					.format("http://api.iptv.example/iptv/api/secret/iptvpay/queryRechargeHistory?loginTime=%s&starttime=%s&endtime=%s&day=%s&identifyCode=%s",
							StringUtils.encodeStr(_loginTime),
							StringUtils.encodeStr(_starttime),
							StringUtils.encodeStr(_endtime), _day,
							StringUtils.encodeStr(LeTvApp.getIdentifyCode()));
			url += data_collect;
			result = http.doHttps(url);
			// response
			if (StringUtils.isBlank(result)) {
				throw new EmptyResultDataAccessException(result);
			}
			JSONObject resultObj = verifyResponse(result);

			// amount defaults to 0.00 and username and status to empty strings when absent.
			double amount = JsonUtils.getDouble(resultObj, "amount", 0.00d);
			String username = JsonUtils.getString(resultObj, "username", "");
			String status = JsonUtils.getString(resultObj, "status", "");

			// A missing status defaults to "" and so fails this test too; for example a status of
			// "01" or no status at all throws EmptyResultDataAccessException carrying the raw
			// reply text.
			if (!STATUS_SUCCESS.equals(status)) {
				// 返回的不成功
				throw new EmptyResultDataAccessException(result);
			}

			RechargeHistoryModel mRechargeHistoryModel = new RechargeHistoryModel();
			mRechargeHistoryModel.setAmount(amount);
			mRechargeHistoryModel.setStatus(status);
			mRechargeHistoryModel.setUsername(username);

			// getJSONArray throws JSONException when "zrecord" is absent, which the last catch
			// turns into UnknownException.
			JSONArray mItems = resultObj.getJSONArray("zrecord");

			List<RechargeHistoryItemModel> list = new ArrayList<RechargeHistoryItemModel>();

			for (int i = 0, length = mItems.length(); i < length; i++) {
				JSONObject mJSONObject = mItems.getJSONObject(i);

				// Every record field defaults to an empty string, so an incomplete record is kept
				// rather than failing the list.
				String chargetime = JsonUtils.getString(mJSONObject,
						"chargetime", "");
				String chargetype = JsonUtils.getString(mJSONObject,
						"chargetype", "");
				String money = JsonUtils.getString(mJSONObject, "money", "");
				String orderid = JsonUtils.getString(mJSONObject, "orderid", "");
				String point = JsonUtils.getString(mJSONObject, "point", "");

				RechargeHistoryItemModel model = new RechargeHistoryItemModel();

				model.setChargetime(chargetime);
				model.setChargetype(chargetype);
				model.setMoney(money);
				model.setOrderid(orderid);
				model.setPoint(point);

				list.add(model);
			}
			// A successful status with no records is still reported as empty, so a normal return
			// always holds at least one record.
			if (list.size() == 0) {
				throw new EmptyResultDataAccessException();
			}
			// response
			return list;
		} catch (IOException e) {
			throw e;
		} catch (NeedLoginException e) {
			throw e;
		} catch (EmptyResultDataAccessException e) {
			throw e;
		} catch (Throwable t) {
			// Exceptions not listed above, including JSON errors and the argument checks, are
			// wrapped in UnknownException with the cause kept.
			throw new UnknownException(t);
		}
	}
}
