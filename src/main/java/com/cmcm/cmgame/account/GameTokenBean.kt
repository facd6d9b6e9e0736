/*
 * Gson model for a game token and its expiry time.
 */
package com.cmcm.cmgame.account

import com.google.gson.annotations.SerializedName

data class GameTokenBean(
    @SerializedName("game_token") val game_token: String? = null,
    @SerializedName("expire_time") val expire_time: Long = 0
)
