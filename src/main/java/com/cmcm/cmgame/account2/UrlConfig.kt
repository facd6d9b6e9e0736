/*
 * Builds the tourist-login and token-refresh endpoints once, by appending fixed paths to
 * SdkConfig's base URL when the object initializes.
 */
package com.cmcm.cmgame.account2

import com.cmcm.cmgame.common.SdkConfig

object UrlConfig {

    private val TOURIST_LOGIN_URL = SdkConfig.getBaseUrl() + "/xyx_sdk/user/tourist_login"
    private val REFRESH_TOKEN_URL = SdkConfig.getBaseUrl() + "/xyx_sdk/user/refresh_token"


    val touristLoginUrl: String
        get() = TOURIST_LOGIN_URL

    val refreshTokenUrl: String
        get() = REFRESH_TOKEN_URL
}
