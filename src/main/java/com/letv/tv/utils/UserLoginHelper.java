/*
 * Keeps the signed-in user's login result in static fields shared across the process. Storing a
 * non-null result marks the user logged in. doLogout clears both fields and broadcasts the logout
 * action through the given Context so other components can react.
 */
package com.letv.tv.utils;

import android.content.Context;
import android.content.Intent;

import com.letv.tv.dao.model.LoginResultModel;

/**
 * 用户登录帮助类
 * */
public class UserLoginHelper {

    /** 登录信息实体 */
    private static LoginResultModel userRegisterModel;

    /** 是否已经登陆 */
    private static boolean isLogin = false;

    private static final String EXTERNAL_LOGIN_EXIT = "com.letv.external.login_exit";

    public static LoginResultModel getLoginResultModel() {
        return userRegisterModel;
    }

    /**
     * 设置用户登录信息
     * 
     * @param loginResultModel
     *            用户登录认证信息
     * */
    public static void setLoginResultModel(LoginResultModel loginResultModel) {
        // A null argument is ignored, so this can neither log the user out nor clear the model.
        if (loginResultModel != null) {
            UserLoginHelper.userRegisterModel = loginResultModel;
            UserLoginHelper.isLogin = true;
        }
    }

    public static boolean isLogin() {
        return isLogin;
    }

    /**
     * Clears only the model: isLogin keeps its value, so isLogin() may return true while
     * getLoginResultModel() returns null.
     */
    public static void rSetLoginResultModel() {
        UserLoginHelper.userRegisterModel = null;
    }

    /**
     * 注销登录
     * 
     * @param context
     *            上下文对象
     * */
    public static void doLogout(Context context) {
        UserLoginHelper.userRegisterModel = null;
        UserLoginHelper.isLogin = false;
        notifyLetvLoginOut(context);
    }

    /**
     * 广播登录退出状态
     * 
     * @param context
     */
    private static void notifyLetvLoginOut(Context context) {
        Intent intent = new Intent(EXTERNAL_LOGIN_EXIT);
        context.sendBroadcast(intent);
    }
}
