/*
 * Fetches game info, classify tabs, ad config and quit-recommend data on background tasks handed
 * to TaskRunner, so each public method returns at once and delivers nothing directly. Each task
 * follows the same path: request the data, flag the parsed object with fromNetwork, put it into
 * GameCache, then write a JSON copy under the directory chosen by FileUtils.getStorageDir. The
 * game info and classify tab tasks also send a local broadcast after those steps, so receivers
 * read the new data from GameCache. A failed request or parse is logged and leaves GameCache
 * unchanged.
 */
package com.cmcm.cmgame.account2

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.util.Log
import com.cmcm.cmgame.cache.GameCache
import com.cmcm.cmgame.common.FileUtils
import com.cmcm.cmgame.common.HttpClient
import com.cmcm.cmgame.common.PathUtils
import com.cmcm.cmgame.common.SdkConfig
import com.cmcm.cmgame.common.TaskRunner
import com.cmcm.cmgame.gamedata.AdConfig
import com.cmcm.cmgame.gamedata.GameCategoryList
import com.cmcm.cmgame.gamedata.response.GameInfoResponse
import com.cmcm.cmgame.gamedata.response.GameListResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 负责拉取游戏相关配置信息。
 *
 */
object GameDataFetcher {

    /**
     * Log tag shared by every task in this object.
     */
    private const val TAG = "gamesdk_GameData"

    /**
     * 游戏信息服务的接口地址。
     */
    private val GAME_INFO_URL = SdkConfig.getBaseUrl() + "/xyx_sdk/config/get_game_info"

    /**
     * 游戏分类 Tabs 信息服务的接口地址。
     */
    private val CLASSIFY_TABS_URL = SdkConfig.getBaseUrl() + "/xyx_sdk/config/get_classify_tabs"

    /**
     * 拉取游戏数据
     */
    fun fetchGameData() {
        // Results arrive through GameCache and the action_game_info_update local broadcast, not
        // through a return value.
        TaskRunner.execute(GameInfoTask())
    }

    /**
     * 获取分类 tab 数据
     */
    fun fetchClassifyTabs() {
        // Results arrive through GameCache and the action_game_classify_tabs_info_update local
        // broadcast.
        TaskRunner.execute(ClassifyTask())
    }

    /**
     * 拉取游戏广告配置数据
     */
    fun fetchAdConfig(gameId: String?, isDefault: Boolean) {
        // isDefault selects the shared default config path; otherwise gameId is inserted as a path
        // segment, so a per-game file is requested.
        val url: String = if (isDefault) {
            "https://sdk.example/gamesdk/default/cmgamesdk_ad_config.json"
        } else {
            "https://sdk.example/gamesdk/" + gameId + "/cmgamesdk_ad_config.json"
        }

        // No broadcast follows this fetch, so callers read the result from GameCache after the
        // task has run.
        TaskRunner.execute(AdConfigTask(url))
    }

    /**
     * Exposed as a static method so Java callers can call it without the object instance.
     */
    @JvmStatic
    fun fetchQuitRecommend(gameId: String?, isDefault: Boolean) {
        // Returns early unless SdkConfig enables quit recommendations, so no request, cache update
        // or file write happens.
        if (!SdkConfig.isQuitRecommendEnabled()) {
            return
        }
        val url: String = if (isDefault) {
            "https://sdk.example/gamesdk/default/cmgamesdk_quit_recommend_info.json"
        } else {
            "https://sdk.example/gamesdk/" + gameId + "/cmgamesdk_quit_recommend_info.json"
        }

        TaskRunner.execute(object : TaskRunner.Task {
            override fun run() {
                // The raw text is kept so that, once parsing succeeds, it can be written to disk
                // unchanged.
                val result = HttpClient.request(url, null, null, null)
                Log.i(TAG, "getQuitRecommendInfoData got response " + result?.length)
                // A null or empty response is skipped, leaving the cache and stored file as they
                // were.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        val gson = Gson()
                        // A TypeToken is needed because Gson cannot recover the element type of a
                        // generic List from a class literal.
                        val list: List<GameCategoryList.GameCategoryEntry> = gson.fromJson(
                            result, object : TypeToken<List<GameCategoryList.GameCategoryEntry?>?>() {}.type
                        )
                        val gameCategoryList =
                            GameCategoryList()
                        gameCategoryList.fromNetwork = true
                        gameCategoryList.items = list
                        // The cache is updated before the file is written, so the new list is
                        // already in memory even if storing it fails.
                        GameCache.setCategoryList(gameCategoryList)
                        val storageFile: String = (PathUtils.resolveDir(
                            FileUtils.getStorageDir(
                                SdkConfig.getContext()
                            )?.getPath()
                        )
                                + "cmgamenet_quit_recommend_info.json")
                        // Stores the raw response rather than a re-serialized list; result is
                        // non-empty here because of the isEmpty check above.
                        FileUtils.writeText(storageFile, result!!)
                    } catch (e: Exception) {
                        // A malformed response throws inside fromJson and lands here before
                        // GameCache is touched.
                        Log.e(TAG, "parse net data error", e)
                    }
                }
            }

            override val name: String
                /**
                 * 获取该Task名称
                 */
                get() = "getQuitRecommendInfoData"
        })
    }

    /**
     * 根据 appId 获取游戏分类 Tab
     */
    private class ClassifyTask : TaskRunner.Task {
        override fun run() {
            try {
                // 从网络加载
                val requestParam = hashMapOf<String, Any>()
                // Both the game info and classify tab requests send the app id with ver fixed at
                // 0.
                requestParam["app_id"] = SdkConfig.getAppId()
                requestParam["ver"] = 0
                val response: GameListResponse? = HttpClient.request(
                    CLASSIFY_TABS_URL,
                    requestParam,
                    GameListResponse::class.java
                )
                // Only a non-null response that reports success updates anything; other outcomes
                // are only logged.
                if (response != null && response.isSuccess) {
                    // 设置缓存并发送广播
                    response.classifyTabsInfo.fromNetwork = true
                    // Cache, file and broadcast happen in this order, so broadcast receivers
                    // already find the new tabs in GameCache.
                    GameCache.setClassifyTabsInfo(response.classifyTabsInfo)
                    val storageFile = (PathUtils.resolveDir(FileUtils.getStorageDir(SdkConfig.getContext())?.path)
                            + "cmgamenet_classify_info.json")
                    // The parsed tabs object is re-serialized with Gson, so the stored file holds
                    // only classifyTabsInfo, not the whole response.
                    val data = Gson().toJson(response.classifyTabsInfo)
                    FileUtils.writeText(storageFile, data)
                    LocalBroadcastManager.getInstance(SdkConfig.getContext())
                        .sendBroadcast(Intent("action_game_classify_tabs_info_update"))
                } else {
                    Log.e(TAG, "Request ${CLASSIFY_TABS_URL} error and ret:" + response!!.getHeader().ret)
                }
            } catch (e: Exception) {
                // Catches exceptions from the request, serialization and broadcast steps so they
                // do not propagate into TaskRunner.
                Log.e(TAG, "GetGameClassifyData error", e)
            }
        }

        override val name: String
            /**
             * 获取该Task名称
             */
            get() = "getGameClassifyData"
    }

    /**
     * Downloads an ad config from url, caches it with fromNetwork set, and stores the raw JSON
     * text.
     */
    private class AdConfigTask(private val url: String) : TaskRunner.Task {
        override fun run() {
            val result = HttpClient.request(url, null, null, null)
            Log.i(TAG, "getGameAdConfigData got response " + result?.length)
            if (!TextUtils.isEmpty(result)) {
                try {
                    val gson = Gson()
                    // Gson maps the whole response onto AdConfig; malformed JSON throws and is
                    // caught below, before the cache is touched.
                    val adConfig: AdConfig = gson.fromJson(result, AdConfig::class.java)
                    adConfig.fromNetwork = true
                    GameCache.setConfig(adConfig)
                    val storageFile: String = (PathUtils.resolveDir(
                        FileUtils.getStorageDir(
                            SdkConfig.getContext()
                        )?.path
                    )
                            + "cmgamenet_ad_config.json")
                    // result is non-empty here because of the isEmpty check, so the raw text is
                    // written as received.
                    FileUtils.writeText(storageFile, result!!)
                } catch (e: Exception) {
                    Log.e(TAG, "parse net data error", e)
                }
            }
        }

        override val name: String
            /**
             * 获取该Task名称
             */
            get() = "getGameAdConfigData"

    }

    /**
     * 根据 appId 获取游戏信息数据
     */
    private class GameInfoTask : TaskRunner.Task {
        /**
         * Same flow as ClassifyTask on the game info endpoint: request, cache gameSdkInfo, write
         * it as cmgamenetinfo.json, then broadcast action_game_info_update.
         */
        override fun run() {
            try {
                // 从网络加载
                val requestParam = hashMapOf<String, Any>()
                requestParam["app_id"] = SdkConfig.getAppId()
                requestParam["ver"] = 0
                val response: GameInfoResponse? = HttpClient.request(GAME_INFO_URL, requestParam, GameInfoResponse::class.java)
                if (response != null && response.isSuccess) {
                    // 设置缓存并发送广播
                    response.gameSdkInfo.fromNetwork = true
                    GameCache.setGameSdkInfo(response.gameSdkInfo)
                    val storageFile = (PathUtils.resolveDir(
                        FileUtils.getStorageDir(SdkConfig.getContext())?.path)
                            + "cmgamenetinfo.json")
                    val data: String = Gson().toJson(response.getGameSdkInfo())
                    FileUtils.writeText(storageFile, data)
                    LocalBroadcastManager.getInstance(SdkConfig.getContext())
                        .sendBroadcast(Intent("action_game_info_update"))
                } else {
                    Log.e(TAG, "Request ${GAME_INFO_URL} error and ret:" + response!!.getHeader().ret)
                }
            } catch (e: Exception) {
                Log.e(TAG, "GetGameData error", e)
            }
        }

        override val name: String
            /**
             * 获取该Task名称
             */
            get() = "getGameData"
    }

}
