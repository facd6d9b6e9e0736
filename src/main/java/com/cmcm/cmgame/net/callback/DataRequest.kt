/*
 * Wraps a network callback that parses a JSON reply with Gson into the class passed in and hands
 * the result or an error to listeners on the main thread. Construction registers the request with
 * RequestLifecycle.Registry under its host, and notifyComplete removes it after the completion
 * callback has run. handleResponse first reads the status from a ResponseWrapper; code 0 delivers
 * data, while other codes either become errors or, when allowed, make the loop reparse a cached
 * body. Each listener call is posted to a main-Looper Handler inside try/catch, so a throwing
 * listener only prints a stack trace.
 */
package com.cmcm.cmgame.net.callback

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import com.cmcm.cmgame.net.CacheableResponse
import com.cmcm.cmgame.net.DataCache
import com.cmcm.cmgame.net.RequestClient
import com.cmcm.cmgame.net.RequestLifecycle
import com.cmcm.cmgame.net.ResponseWrapper
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException

/**
 * Gson格式化回调数据
 * Activity生命周期托管
 */
open class DataRequest<DataBean>(private val clazz: Class<DataBean>,
    private val host: Any) : RequestCallback {

    /**
     * Receives the server status code, -104 for Gson parse errors or -100 for any other failure,
     * together with the exception.
     */
    private var mErrorListener: ((Int, Exception) -> Unit)? = null
    /**
     * The Boolean is true when the delivered data came from the cache rather than the network
     * body.
     */
    protected var dataListener: ((DataBean, Boolean) -> Unit)? = null
        private set
    // 保存对外的回调
    private var mSuccessCallback: (() -> Unit)? = null
    private var mCompleteCallback: (() -> Unit)? = null
    private var mRequestTime: Long = System.currentTimeMillis()
    // 主线程Handler
    private val mUiHandler = Handler(Looper.getMainLooper())


    /**
     * Only Activity, Fragment or RequestLifecycle.Host hosts are registered with the registry.
     */
    init {
        if (host !is Activity && host !is Fragment && host !is RequestLifecycle.Host) {
            RuntimeException("Host just can be Activity、Fragment or NaturalLife.")
        } else {
            RequestLifecycle.Registry.register(host, this)
        }
    }

    override fun notifySuccess() {
        mUiHandler.post({
            try {
                // 回调成功查询情况
                mSuccessCallback?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun handleResponse(responseBody: String, useCache: Boolean, writeCache: () -> Unit,
        readCache: () -> String,
        shouldTryCacheIfFailed: Boolean) {
        var jsonResp = responseBody
        // Starts as the caller's flag and turns true when the loop switches to a cached body.
        var fromCache = useCache
        var retry = true
        while (retry) {
            retry = false
            try {
                // 优先解析baseResponse获取参数
                val gson = Gson()
                // For CacheableResponse the payload comes from DataCache instead of the body,
                // though the body is still parsed for its status.
                val isCacheData = clazz == CacheableResponse::class.java
                val status = gson.fromJson(jsonResp, ResponseWrapper::class.java).status
                var deliveryTask: Runnable? = null
                // A missing status makes both branches do nothing, so no data is delivered and no
                // error is reported.
                if (status?.code == 0) {
                    if (isCacheData) {
                        val cache = DataCache.get(clazz)
                        deliveryTask = Runnable {
                            try {
                                dataListener?.invoke(cache, fromCache)
                            } catch (funError: Exception) {
                                funError.printStackTrace()
                            }
                        }
                    } else {
                        val data = gson.fromJson(jsonResp, clazz)
                        deliveryTask = Runnable {
                            try {
                                dataListener?.invoke(data, fromCache)
                            } catch (funError: Exception) {
                                funError.printStackTrace()
                            }
                        }
                    }
                    mUiHandler.post(deliveryTask)

                    // Data that already came from the cache is not written back.
                    if (fromCache) {// 不是缓存则进行缓存结果
                    } else {
                        writeCache()
                    }
                } else {
                    status?.let {
                        // Example: a failed network reply whose code is in cacheCodes, with a
                        // non-empty cache, sets retry and reruns the loop on the cached string, so
                        // the listener later gets fromCache true and writeCache is skipped. With
                        // an empty cache the loop ends with no callback.
                        if (shouldTryCacheIfFailed && RequestClient.cacheCodes().contains(it.code)) {
                            val cache: String? = readCache()
                            if (!cache.isNullOrEmpty()) {
                                fromCache = true
                                jsonResp = cache
                                retry = true
                            }// 重试
                        } else {
                            notifyError(it.code, Exception(it.message))
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown by writeCache or readCache also land here and are reported as
                // -100.
                if (e is JsonParseException || e is JsonIOException || e is JsonSyntaxException) {
                    notifyError(-104, e)
                } else {
                    notifyError(-100, e)
                }
            }
        }
    }

    override fun notifyError(type: Int, exception: Exception) {
        mUiHandler.post({
            try {
                // 返回请求结果
                mErrorListener?.invoke(type, exception)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        })
    }

    override fun notifyComplete() {
        mUiHandler.post({
            try {
                mCompleteCallback?.invoke()
            } catch (e1: Exception) {
                e1.printStackTrace()
            } finally {
                // The finally block unregisters even if the completion callback throws.
                RequestLifecycle.Registry.unregister(host, this@DataRequest)
            }
        })
    }

    /**
     * Nulling the lambdas makes any runnable already posted do nothing when it runs.
     */
    override fun clearListeners() {
        mErrorListener = null
        dataListener = null
        mCompleteCallback = null
        mSuccessCallback = null
    }

    /**
     * 请求结果
     *
     * @param listener 回调
     */
    fun setDataListener(listener: (DataBean, Boolean) -> Unit): DataRequest<DataBean> {
        dataListener = listener
        return this
    }

    /**
     * 请求错误回调
     *
     * @param listener
     */
    fun setErrorListener(listener: (Int, Exception) -> Unit): DataRequest<DataBean> {
        mErrorListener = listener
        return this
    }
}
