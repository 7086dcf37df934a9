/*
 * Retrieves the current user's profile over HTTPS and copies seventeen string fields from the
 * reply's nested user object into a UserInfo. The request is built from the encoded login time and
 * identify code plus the inherited data_collect suffix. The reply is parsed by the inherited
 * verifyResponse and passed to verifyOperation before the user object is read. Every field is read
 * with getString, so the profile is all or nothing: one missing key aborts the call with
 * UnknownException. Blank arguments are refused with NullPointerException before any request is
 * made.
 */
package com.letv.tv.dao;

import com.letv.tv.LeTvApp;
import com.letv.tv.dao.model.UserInfo;
import com.letv.tv.error.NeedLoginException;
import com.letv.tv.error.OperationException;
import com.letv.tv.error.UnknownException;
import com.letv.tv.error.VerifyException;
import com.letv.tv.utils.StringUtils;
import com.letv.tv.utils.http.HttpApi;
import com.letv.tv.utils.http.HttpApiImpl;

import java.io.IOException;

import org.json.JSONObject;

public class GetUserInfoDAO extends BaseDAO {

    public UserInfo getUserInfo(String _username, String _loginTime)
            throws OperationException, NeedLoginException, IOException, UnknownException {

        // Validation outside the try keeps these NullPointerExceptions from being wrapped in
        // UnknownException.
        if (StringUtils.isBlank(_username))
            throw new NullPointerException("getUserInfo():the _username is null");
        if (StringUtils.isBlank(_loginTime))
            throw new NullPointerException("getUserInfo():the _loginTime is null");

        try {

            HttpApi http = new HttpApiImpl();
            String result = http.doHttps(String.format("https://api.iptv.example/iptv/api/secret/iptvuser/getUserInfo?loginTime=%s&identifyCode=%s",
                    StringUtils.encodeStr(_loginTime),
                    StringUtils.encodeStr(LeTvApp.getIdentifyCode())) + data_collect);

            // verifyOperation runs on the parsed object before anything is read from it, so any
            // exception it throws stops the call ahead of the field reads and goes through the
            // catch clauses below.
            JSONObject resultObj = this.verifyResponse(result);
            this.verifyOperation(resultObj);

            // getJSONObject throws when user is absent or not an object, and each getString below
            // throws for a missing key. Either way the result is UnknownException, never a partly
            // filled UserInfo.
            JSONObject userObj = resultObj.getJSONObject("user");
            // 用户名,字符型
            String username = userObj.getString("username");
            // 呢称,字符型
            String nickname = userObj.getString("nickname");
            // 性别,字符型
            String gender = userObj.getString("gender");
            // 用户状态,字符型
            String status = userObj.getString("status");
            // QQ,字符型
            String qq = userObj.getString("qq");
            // 注册IP,字符型
            String registIp = userObj.getString("registIp");
            // 注册时间,格式 yyyy-MM-dd HH:mm:ss
            String registTime = userObj.getString("registTime");
            // 上次修改时间,格式 yyyy-MM-dd HH:mm:ss
            String lastModifyTime = userObj.getString("lastModifyTime");
            // 生日,格式 yyyy-MM-dd
            String birthday = userObj.getString("birthday");
            // MSN,字符型
            String msn = userObj.getString("msn");
            // EMAIL,字符型
            String email = userObj.getString("email");
            // 省,字符型
            String province = userObj.getString("province");
            // 市,字符型
            String city = userObj.getString("city");
            //邮政编码,字符型
            String postCode = userObj.getString("postCode");
            // 地址,字符型
            String address = userObj.getString("address");
            // 联系邮箱,字符型
            String contactEmail = userObj.getString("contactEmail");
            // 真实名称,字符型
            String name = userObj.getString("name");


            // Values are copied without conversion, so registTime, lastModifyTime and birthday
            // stay as text in the formats noted above rather than being parsed into dates.
            UserInfo mUserInfo = new UserInfo();
            mUserInfo.setUsername(username);
            mUserInfo.setNickname(nickname);
            mUserInfo.setGender(gender);
            mUserInfo.setStatus(status);
            mUserInfo.setQq(qq);
            mUserInfo.setRegistIp(registIp);
            mUserInfo.setRegistTime(registTime);
            mUserInfo.setLastModifyTime(lastModifyTime);
            mUserInfo.setBirthday(birthday);
            mUserInfo.setMsn(msn);
            mUserInfo.setEmail(email);
            mUserInfo.setProvince(province);
            mUserInfo.setCity(city);
            mUserInfo.setPostCode(postCode);
            mUserInfo.setAddress(address);
            mUserInfo.setContactEmail(contactEmail);
            mUserInfo.setName(name);

            return mUserInfo;

        } catch (IOException e) {
            // IOException, NeedLoginException and OperationException are rethrown as they are. A
            // VerifyException is re-raised as OperationException carrying its description, and any
            // other Throwable is wrapped in UnknownException with the original as its cause.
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
