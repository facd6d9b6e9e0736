/*
 * Keeps the signed-in user's profile in storage through SPUtil. isLogin treats a non-empty stored
 * token as signed in, and updateLoginInfo merges fresh values into both storage and an in-memory
 * LoginInfo. getLoginInfo rebuilds a LoginInfo from storage, and logout blanks every stored field.
 * The token ties them together: once logout clears it, isLogin returns false.
 */
package com.android.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.app.bean.LoginInfo;
import com.sdk.lib.util.SPUtil;

public class LoginUtil {

    public static boolean isLogin(Context context) {
        String token = SPUtil.getUserCenterToken(context);
        return !TextUtils.isEmpty(token);
    }

    /**
     * Merges only the fields newLoginInfo actually carries: empty strings and a sex of 0 are
     * skipped, so a partial update leaves earlier values in place. Each accepted field is written
     * to storage before it is set on the returned object.
     */
    public static LoginInfo updateLoginInfo(Context context, LoginInfo loginInfo, LoginInfo newLoginInfo) {
        // Nothing to merge, so the given object, possibly null, comes back unchanged.
        if (newLoginInfo == null) {
            return loginInfo;
        }
        // A null current info is replaced with a fresh one, so the caller gets a non-null result
        // whenever there is new data.
        if (loginInfo == null) {
            loginInfo = new LoginInfo();
        }
        if (!TextUtils.isEmpty(newLoginInfo.getToken())) {
            SPUtil.setUserCenterToken(context, newLoginInfo.getToken());
            loginInfo.setToken(newLoginInfo.getToken());
        }
        if (!TextUtils.isEmpty(newLoginInfo.getPhoneNumber())) {
            SPUtil.setUserCenterPhoneNumber(context, newLoginInfo.getPhoneNumber());
            loginInfo.setPhoneNumber(newLoginInfo.getPhoneNumber());
        }
        if (!TextUtils.isEmpty(newLoginInfo.getIconUrl())) {
            SPUtil.setUserCenterUserIcon(context, newLoginInfo.getIconUrl());
            loginInfo.setIconUrl(newLoginInfo.getIconUrl());
        }
        if (!TextUtils.isEmpty(newLoginInfo.getNickName())) {
            SPUtil.setUserCenterNickName(context, newLoginInfo.getNickName());
            loginInfo.setNickName(newLoginInfo.getNickName());
        }
        if (newLoginInfo.getSex() != 0) {
            SPUtil.setUserCenterSex(context, newLoginInfo.getSex());
            loginInfo.setSex(newLoginInfo.getSex());
        }
        if (!TextUtils.isEmpty(newLoginInfo.getBirthday())) {
            SPUtil.setUserCenterBirthday(context, newLoginInfo.getBirthday());
            loginInfo.setBirthday(newLoginInfo.getBirthday());
        }
        return loginInfo;
    }

    /**
     * Always returns a new object; after logout it holds empty strings and sex 0.
     */
    public static LoginInfo getLoginInfo(Context context) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setToken(SPUtil.getUserCenterToken(context));
        loginInfo.setPhoneNumber(SPUtil.getUserCenterPhoneNumber(context));
        loginInfo.setIconUrl(SPUtil.getUserCenterUserIcon(context));
        loginInfo.setNickName(SPUtil.getUserCenterNickName(context));
        loginInfo.setSex(SPUtil.getUserCenterSex(context));
        loginInfo.setBirthday(SPUtil.getUserCenterBirthday(context));
        return loginInfo;
    }

    /**
     * Writes empty strings and 0, the same values updateLoginInfo treats as absent, so a later
     * merge cannot copy them back.
     */
    public static void logout(Context context) {
        SPUtil.setUserCenterToken(context, "");
        SPUtil.setUserCenterPhoneNumber(context, "");
        SPUtil.setUserCenterUserIcon(context, "");
        SPUtil.setUserCenterNickName(context, "");
        SPUtil.setUserCenterSex(context, 0);
        SPUtil.setUserCenterBirthday(context, "");
    }

}
