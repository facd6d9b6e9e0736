/*
 * Hooks a request client calls to pass a response body for parsing and to report error, success
 * and completion.
 */
package com.cmcm.cmgame.net.callback

interface RequestCallback {

    fun notifyError(type: Int, exception: Exception)

    fun notifySuccess()

    fun notifyComplete()

    fun handleResponse(responseBody: String, useCache: Boolean, writeCache: () -> Unit,
        readCache: () -> String,
        shouldTryCacheIfFailed: Boolean)


    fun clearListeners()

}
