/*
 * Supplies the fixed endpoint from which a payment token is requested.
 */
package com.cmcm.cmgame.account2

object PayUrlConfig {

    fun getPayTokenUrl(): String {
        return "https://pay.vendor.example/v1/thirdgame/getToken"
    }
}
