/*
 * Gson model wrapping the user info object under "user_info".
 */
package com.cmcm.cmgame.account

import com.google.gson.annotations.SerializedName

data class LoginInfoBean(
    @SerializedName("user_info") val userInfo: UserInfoBean
)
