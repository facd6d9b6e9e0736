/*
 * Gson model holding a refresh token, which may be absent (null).
 */
package com.cmcm.cmgame.account

import com.google.gson.annotations.SerializedName

data class RefreshTokenBean(
    @SerializedName("refresh_token") val refreshToken: String?
)
