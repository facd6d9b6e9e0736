/*
 * Shows a dialog that explains one missing permission and offers to open the app's details page in
 * system settings.
 */
package com.cmcm.cmgame.common

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.cmcm.cmgame.R

object PermissionDialogs {

    /**
     * 检查当前宿主缺少的权限，如果缺少「手机识别码权限」或「存储权限」，弹出弹窗提示他们去授权。
     */
    @JvmStatic
    fun showLackedPermissionDialog(context: Context, lackedPermission: List<String>) {
        if (lackedPermission.isEmpty()) {
            return
        }
        var tips: CharSequence?
        tips = when {
            // Phone state wins when both are missing, so at most one tip is shown; a list holding
            // only other permissions shows no dialog.
            lackedPermission.contains(Manifest.permission.READ_PHONE_STATE) -> {
                context.resources.getString(R.string.lacked_imei_permission_tips)
            }
            lackedPermission.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) -> {
                context.resources.getString(R.string.lacked_storage_permission_tips)
            }
            else -> {
                null
            }

        }
        // Also stops when the chosen string resource is empty.
        if (tips.isNullOrEmpty()) {
            return
        }
        // context both builds the dialog and starts the settings activity, so it must be able to
        // show a window.
        val builder = AlertDialog.Builder(context)
        builder.setMessage(tips)
        builder.setPositiveButton(R.string.go_to_detail_settings) { _: DialogInterface?, _: Int ->
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Targets the details page of the package that owns the passed context.
            val uri = Uri.fromParts("package", context.packageName, null)
            intent.data = uri
            context.startActivity(intent)
        }
        // The cancel button only lets the dialog close, because its listener does nothing.
        builder.setNegativeButton(android.R.string.cancel, NoOpClickListener)
        builder.show()
    }

    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, which: Int) {
        }
    }

}
