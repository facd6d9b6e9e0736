/*
 * Process-wide in-memory cache for the game list, category, ad config and category list. Each
 * synchronized setter ignores null input. All but the category-list setter also ignore empty data.
 * An existing value is replaced only by one whose isFresh() is true, so the first non-empty value
 * always sticks and stale ones never overwrite it. Getters read the fields without locking.
 * getCategoryList fills its cache lazily from GameRepository, and findGame searches the list from
 * CmGameManager rather than this cache.
 */
package com.cmcm.cmgame.cache

import android.text.TextUtils
import com.cmcm.cmgame.CmGameManager
import com.cmcm.cmgame.gamedata.GameCategory
import com.cmcm.cmgame.gamedata.GameCategoryList
import com.cmcm.cmgame.gamedata.GameInfo
import com.cmcm.cmgame.gamedata.GameListResult
import com.cmcm.cmgame.gamedata.GameRepository
import kotlin.jvm.JvmStatic

object GameCache {
    private var config: com.cmcm.cmgame.gamedata.AdConfig? = null

    private var gameList: GameListResult? = null

    private var category: GameCategory? = null

    private var categoryList: GameCategoryList? = null

    @Synchronized
    fun setGameList(result: GameListResult?) {
        if (result != null) {
            val list = result.getGames()
            // Accept when nothing is cached yet, or when the new result reports itself fresh;
            // empty lists are never stored.
            if (list != null && list.isNotEmpty() && (gameList == null || result.isFresh())) {
                gameList = result
            }
        }
    }

    fun getGameList(): GameListResult? {
        return gameList
    }

    @Synchronized
    fun setCategory(c: GameCategory?) {
        if (c != null) {
            val list = c.getItems()
            if (list != null && list.isNotEmpty() && (category == null || c.isFresh())) {
                category = c
            }
        }
    }

    fun getCategory(): GameCategory? {
        return category
    }

    @Synchronized
    fun setConfig(adConfig: com.cmcm.cmgame.gamedata.AdConfig?) {
        if (adConfig != null) {
            val data = adConfig.getConfigMap()
            if (data != null && data.isNotEmpty() && (config == null || adConfig.isFresh())) {
                config = adConfig
            }
        }
    }

    fun getConfig(): com.cmcm.cmgame.gamedata.AdConfig? {
        return config
    }

    @Synchronized
    fun setCategoryList(list: GameCategoryList?) {
        if (list == null) {
            return
        }
        // Unlike the other setters, an empty entry list is accepted here.
        if (categoryList == null || list.isFresh()) {
            categoryList = list
        }
    }

    /**
     * 从缓存里获取分类信息，如果缓存为空，从 GameRepository 获取并写入缓存，仍然为空则返回null
     */
    @JvmStatic
    fun getCategoryList():List<GameCategoryList.GameCategoryEntry>?{
        // A null or empty cached list falls through to a repository reload.
        val list = categoryList?.getEntries()
        if(list!=null && list.isNotEmpty()){
            return list
        }
        val json = GameRepository.getCategoryEntries()
        // This local shadows the field, which is why the return below qualifies it as
        // GameCache.categoryList.
        val categoryList = GameCategoryList().apply {
            setEntries(json)
        }
        // Goes through the freshness rule, so if a cached object exists and the rebuilt one is not
        // fresh, the old (empty) entries are returned.
        setCategoryList(categoryList)
        return GameCache.categoryList?.getEntries()
    }

    fun findGame(gameId: String): GameInfo? {
        // A null list from CmGameManager yields null; otherwise this is a linear scan returning
        // the first matching id.
        val gamesListResult = CmGameManager.getGameInfoList() ?: return null
        for (info in gamesListResult) {
            if (TextUtils.equals(gameId, info.getGameId())) {
                return info
            }
        }
        return null
    }
}
