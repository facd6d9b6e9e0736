/*
 * Holds the signed-in user in memory and saves its uid and tokens through PreferencesUtils, so
 * reads fall back to stored values when no account object is cached. loginTouristIfNeeded requests
 * a tourist account when no biz token exists and stores the returned user on success.
 * refreshTokenIfExpired fetches a new token unless TokenRefreshPolicy reports a refresh for the
 * recorded time, and records when one succeeded. Both network results arrive through DataRequest
 * listeners, which run on the main thread. currentAccount is read and written only under lock.
 */
package com.cmcm.cmgame.account2

import android.text.TextUtils
import android.util.Log
import com.cmcm.cmgame.account.LoginInfoBean
import com.cmcm.cmgame.account.RefreshTokenBean
import com.cmcm.cmgame.account.UserInfoBean
import com.cmcm.cmgame.common.PreferencesUtils
import com.cmcm.cmgame.common.TokenRefreshPolicy
import com.cmcm.cmgame.gamedata.AccountData.AccountInfo
import com.cmcm.cmgame.net.RequestClient
import com.cmcm.cmgame.net.RequestLifecycle
import com.cmcm.cmgame.net.callback.DataRequest

object AccountManager {

    /**
     * Replaced only by saveLoginInfo; storeBizToken changes its token in place.
     */
    private var currentAccount: UserInfoBean? = null
    private val lock = Object()


    fun getBizToken(): String {
        // The cached object's token wins over the stored one, so storeBizToken must update both;
        // with nothing saved, the stored default, an empty string, is returned.
        return accountCache?.token ?: run {
            PreferencesUtils.getString("key_biz_token_cache", "")
        }
    }


    val userId: Long
        get() = accountCache?.uid ?: (PreferencesUtils.getLong("key_user_id_cache", 0))


    var accountCache: UserInfoBean?
        get() = synchronized(lock) {
            currentAccount
        }
        private set(userBean) {
            synchronized(lock) {
                currentAccount = userBean
            }
        }


    fun hasLogin(): Boolean {
        // Any non-empty token, cached or stored, counts as logged in, including one written by
        // saveAccountInfo.
        return getBizToken().isNotEmpty()
    }


    fun saveAccountInfo(accountInfo: AccountInfo) {
        Log.d("gamesdk_Request",
                "setAccountInfo uid: " + accountInfo.uid)
        // Null, zero and empty values are skipped so a partial AccountInfo never overwrites
        // earlier stored fields; the in-memory account is left as is, so getBizToken still prefers
        // its token.
        if (accountInfo.uid != null && accountInfo.uid != 0L) {
            PreferencesUtils.putLong("key_user_id_cache", accountInfo.uid!!)
        }
        if (!accountInfo.bizToken.isNullOrEmpty()) {
            PreferencesUtils.putString("key_biz_token_cache", accountInfo.bizToken)
        }
        if (!accountInfo.gameToken.isNullOrEmpty()) {
            PreferencesUtils.putString("cmcp", accountInfo.gameToken)
        }
    }

    fun loginTouristIfNeeded() {
        if (!hasLogin()) {
            requestTouristAccount(buildTouristRequest())
        }
    }

    private fun requestTouristAccount(
        request: DataRequest<LoginInfoBean>
    ) {
        Log.d("gamesdk_Request", "get tourist account")
        RequestClient.request().url(UrlConfig.touristLoginUrl).execute(request)
    }

    private fun buildTouristRequest(): DataRequest<LoginInfoBean> {
        return DataRequest(LoginInfoBean::class.java, RequestLifecycle.Host())
            .setDataListener { data, _ ->
                saveLoginInfo(data)
            }
            .setErrorListener { _, e ->
                Log.e("gamesdk_Request", "游客登录失败", e)
            }
    }

    private fun saveLoginInfo(loginInfo: LoginInfoBean) {
        // The accountCache setter locks the same monitor again, which is allowed because JVM
        // monitors are reentrant.
        synchronized(lock) {
            // An empty token rejects the whole update, leaving the previous account and stored
            // values intact.
            if (loginInfo.userInfo.token.isNotEmpty()) {
                accountCache = loginInfo.userInfo
                PreferencesUtils.putString("key_biz_token_cache", loginInfo.userInfo.token)
                PreferencesUtils.putLong("key_user_id_cache", loginInfo.userInfo.uid)
                PreferencesUtils.putBoolean("key_account_is_login", true)
                AccountCache.resetCache()
            } else {
                Log.e("gamesdk_Request", "更新用户数据，token为空")
            }
        }
    }

    fun clearAccountCache() {
        AccountCache.clearCache()
    }

    fun refreshTokenIfExpired() {
        if (!hasLogin()) {
            Log.i("gamesdk_Request", "未登录，不需要刷新token")
            return
        }
        // Zero means no successful refresh has been recorded, so the policy check is skipped and a
        // refresh is attempted.
        val lastRefresh = PreferencesUtils.getLong("key_last_refresh_token", 0)
        if (lastRefresh > 0 && TokenRefreshPolicy.isRefreshedToday(lastRefresh)) {
            Log.i("gamesdk_Request", "今天刷新token已完成")
            return
        }

        Log.i("gamesdk_Request", "开始刷新token")
        val request = buildRefreshRequest()
                .setDataListener { data, _ ->
                    if (!TextUtils.isEmpty(data.refreshToken)) {
                        storeBizToken(data.refreshToken!!)
                        // The timestamp is written only after a non-empty token arrives, so an
                        // error or empty reply lets the next call try again.
                        PreferencesUtils.putLong("key_last_refresh_token", System.currentTimeMillis())
                    }
                }
                .setErrorListener { type, e ->
                    Log.e("gamesdk_Request", "请求刷新token接口异常了 type:" + type, e)
                }
        RequestClient.request().url(UrlConfig.refreshTokenUrl).execute(request)
    }

    private fun buildRefreshRequest(): DataRequest<RefreshTokenBean> {
        val request = DataRequest(RefreshTokenBean::class.java, RequestLifecycle.Host())
        return request
    }

    private fun storeBizToken(token: String) {
        // Updating the cached object matters because getBizToken prefers it over the stored token.
        accountCache?.apply {
            this.token = token
        }

        PreferencesUtils.putString("key_biz_token_cache", token)
    }
}
