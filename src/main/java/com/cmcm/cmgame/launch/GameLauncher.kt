/*
 * Starts an H5 game, first routing through a permission request if permission code 3 is missing.
 * It also closes reward video activities in the current process. To find them, it walks hidden
 * framework fields by reflection: the Application's mLoadedApk, its mActivityThread, that object's
 * mActivities map, and each record's activity field. Any reflection failure is caught and printed,
 * so the method then simply does nothing further.
 */
package com.cmcm.cmgame.launch

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import com.cmcm.cmgame.activity.H5GameActivity
import com.cmcm.cmgame.activity.PermissionRequestActivity
import com.cmcm.cmgame.common.PermissionChecker
import com.cmcm.cmgame.gamestart.GameStartHelper
import com.cmcm.cmgame.gamedata.GameInfo
import kotlin.jvm.JvmStatic

object GameLauncher {

    @JvmStatic
    fun finishRewardActivities(application: Application) {
        try {
            // Each getDeclaredField needs isAccessible set before reading, because these framework
            // fields are private.
            var field = Application::class.java.getDeclaredField("mLoadedApk")
            field.isAccessible = true
            val mLoadedApk = field[application]
            field = mLoadedApk.javaClass.getDeclaredField("mActivityThread")
            field.isAccessible = true
            val activityThread = field[mLoadedApk]
            field = activityThread.javaClass.getDeclaredField("mActivities")
            field.isAccessible = true
            val activities = field[activityThread]
            // Only a Map is walked; any other type skips the scan silently.
            if (activities is Map<*, *>) {
                for (entry in activities.entries) {
                    val obj = entry.value
                    field = obj!!.javaClass.getDeclaredField("activity")
                    field.isAccessible = true
                    val activity = field[obj] as Activity
                    Log.d(
                        "TTReward",
                        "activity name = " + activity.packageName + "," + activity.localClassName
                    )
                    // The match is on localClassName, so only an activity whose name equals this
                    // exact literal is finished.
                    if ("com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity" == activity.localClassName) {
                        activity.finish()
                    }
                }
            }
        } catch (noSuchFieldException: Exception) {
            noSuchFieldException.printStackTrace()
        }
    }

    @JvmStatic
    fun launchGame(
        context: Context,
        gameInfo: GameInfo,
        callback: GameStartHelper.GameStartListener?
    ) {
        if (!PermissionChecker.hasPermission(3)) {
            // The game starts from onRequestFinished, and this code does not check whether the
            // permission was granted.
            val proxy = object : PermissionRequestActivity.PermissionRequestCallback {
                override fun onRequestFinished() {
                    H5GameActivity.startGame(context, gameInfo, callback)
                }
            }
            PermissionRequestActivity.requestPermission(
                context,
                proxy,
                3
            )
            // The return keeps the game from starting twice, once here and once from the callback.
            return
        }
        H5GameActivity.startGame(context, gameInfo, callback)
    }
}
