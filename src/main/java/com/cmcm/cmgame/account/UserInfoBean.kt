/*
 * Gson model pairing a numeric uid with a mutable token string.
 */
package com.cmcm.cmgame.account

import com.google.gson.annotations.SerializedName

data class UserInfoBean(
    @SerializedName("uid") val uid: Long,
    @SerializedName("token") var token: String
)
