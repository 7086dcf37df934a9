/*
 * Fetches one page of the logged-in user's consumption (order) records from the IPTV pay API and
 * maps each entry to a QueryConsumptionRecordItemModel. The method validates its arguments, builds
 * the secret-path URL from encoded values plus the inherited data_collect suffix, fetches it with
 * doHttps and runs the reply through verifyResponse before reading the "data" array. An empty
 * result list is reported as EmptyResultDataAccessException, and anything not explicitly rethrown
 * becomes UnknownException.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.QueryConsumptionRecordItemModel;
import com.letv.tv.dao.model.QueryConsumptionRecordModel;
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
 * <查询消费记录>
 * <br>
 */
public class QueryConsumptionRecordDAO extends BaseDAO {

	/**
	 * 获取订单历史记录
	 * 
	 * @param _username
	 * @param _loginTime
	 * @param _status
	 * @param _day
	 * @param _page
	 * @param _pagesize
	 * @return
	 * @throws IOException
	 * @throws NeedLoginException
	 * @throws EmptyResultDataAccessException
	 * @throws UnknownException
	 */
	public List<QueryConsumptionRecordItemModel> queryConsumptionRecord(
			String _username, String _loginTime, String _status, int _day,
			int _page, int _pagesize) throws IOException, NeedLoginException,
			EmptyResultDataAccessException, UnknownException {
		// params
		String url, result;
		HttpApi http;
		try {

			// These checks run inside the try block, so their NullPointerException or
			// IllegalArgumentException is caught by the last clause and reaches the caller as
			// UnknownException.
			if (StringUtils.isBlank(_username)) {
				throw new NullPointerException(
						"queryConsumptionRecord():the _username is null");
			}
			if (StringUtils.isBlank(_loginTime)) {
				throw new NullPointerException(
						"queryConsumptionRecord():the _loginTime is null");
			}
			if (StringUtils.isBlank(_status)) {
				throw new NullPointerException(
						"queryConsumptionRecord():the _status is null");
			}
			// Pages count from 1 and the page size must be at least 1; for example page 0 fails
			// here, while _day has no range check and is sent as given.
			if (_page < 1) {
				throw new IllegalArgumentException(
						"queryConsumptionRecord():the _page is " + _page);
			}
			if (_pagesize < 1) {
				throw new IllegalArgumentException(
						"queryConsumptionRecord():the _pagesize is "
								+ _pagesize);
			}

			http = new HttpApiImpl();
			// String arguments and the identify code go through encodeStr, while day, page and
			// pagesize are formatted as plain integers.
			url = String
					.format("http://api.iptv.example/iptv/api/secret/iptvpay/queryConsumptionRecord?loginTime=%s&status=%s&day=%s&page=%s&pagesize=%s&identifyCode=%s",
							StringUtils.encodeStr(_loginTime),
							StringUtils.encodeStr(_status), _day, _page,
							_pagesize,
							StringUtils.encodeStr(LeTvApp.getIdentifyCode()));
			url += data_collect;
			result = http.doHttps(url);
			// response
			if (StringUtils.isBlank(result)) {
				// A blank reply is reported as empty, with the blank text itself as the exception
				// argument.
				throw new EmptyResultDataAccessException(result);
			}
			JSONObject resultObj = verifyResponse(result);

			// "total" defaults to 0 when absent and is stored only on this summary model.
			int total = JsonUtils.getInt(resultObj, "total", 0);
			QueryConsumptionRecordModel mQueryConsumptionRecordModel = new QueryConsumptionRecordModel();
			mQueryConsumptionRecordModel.setTotal(total);

			// getJSONArray throws JSONException when "data" is missing, so such a reply ends as
			// UnknownException rather than an empty result.
			JSONArray mItems = resultObj.getJSONArray("data");

			List<QueryConsumptionRecordItemModel> list = new ArrayList<QueryConsumptionRecordItemModel>();

			for (int i = 0, length = mItems.length(); i < length; i++) {
				JSONObject mJSONObject = mItems.getJSONObject(i);

				// Every item field defaults to an empty string, so a partial entry still produces
				// a model instead of failing the whole page.
				String orderId = JsonUtils.getString(mJSONObject, "orderId", "");
				String orderName = JsonUtils.getString(mJSONObject, "orderName", "");
				String moneyName = JsonUtils.getString(mJSONObject, "moneyName", "");
				String createTime = JsonUtils.getString(mJSONObject, "createTime", "");
				String cancelTime = JsonUtils.getString(mJSONObject, "cancelTime", "");
				String statusName = JsonUtils.getString(mJSONObject, "statusName", "");
				String orderFrom = JsonUtils.getString(mJSONObject, "orderFrom", "");

				QueryConsumptionRecordItemModel model = new QueryConsumptionRecordItemModel();

				model.setOrderId(orderId);
				model.setOrderName(orderName);
				model.setMoneyName(moneyName);
				model.setCreateTime(createTime);
				model.setCancelTime(cancelTime);
				model.setStatusName(statusName);
				model.setOrderFrom(orderFrom);

				list.add(model);
			}
			// A page with no entries is reported as empty, so a successful return always holds at
			// least one record.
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
