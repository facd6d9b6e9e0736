/*
 * Detects Home key presses by listening for the system close-system-dialogs broadcast and checking
 * its reason extra. register must come before unregister, and the listener is told of each Home
 * press while the receiver is registered.
 */
package com.cmcm.cmgame.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class HomeKeyReceiver(context: Context) {

    private var listener: OnHomePressListener? = null
    private var context: Context? = context
    private val receiver : InnerReceiver = InnerReceiver()

    /**
     * 注册广播
     */
    fun register() {
        context?.registerReceiver(receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    fun setOnHomePressListener(onHomeBtnPressListener: OnHomePressListener) {
        listener = onHomeBtnPressListener
    }

    fun unregister() {
        // Android throws IllegalArgumentException when unregistering a receiver that was never
        // registered, so this must follow register.
        context?.unregisterReceiver(receiver)
    }

    companion object {
        private const val SYSTEM_DIALOG_REASON_KEY = "reason"
        private const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
    }

    inner class InnerReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            handleCloseDialog(intent)
        }
    }

    /**
     * Only a broadcast whose reason is homekey reaches the listener; other reasons for closing
     * system dialogs are ignored, as are presses with no listener set.
     */
    private fun handleCloseDialog(intent: Intent?) {
        val reason = intent?.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
        if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent.action) {
            if (SYSTEM_DIALOG_REASON_HOME_KEY == reason) {
                if (listener != null) {
                    listener?.onHomePressed()
                }
            }
        }
    }

    interface OnHomePressListener {
        fun onHomePressed()
    }
}
