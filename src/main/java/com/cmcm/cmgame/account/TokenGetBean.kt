/*
 * Gson model for a token request: token, channel id list and app id, all nullable.
 */
package com.cmcm.cmgame.account

import com.google.gson.annotations.SerializedName

data class TokenGetBean (
    @SerializedName("token") var token:String? = null,
    @SerializedName("channel_id")var channel_id:List<String>?= null,
    @SerializedName("app_id")var app_id: String ? = "YOUR_APP_ID"
)
