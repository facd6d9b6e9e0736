/*
 * Shows toast messages through ToastCompat using the application context, and returns silently
 * when the context is null or, for text, empty.
 */
package com.sdk.lib.ui.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.app.util.ToastCompat;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class MessageHelper {
	/**
	 * Passes duration 1 and applies the given gravity with zero offsets, while the other overloads
	 * pass 0 and keep the default position.
	 */
	public static void showToast(Context context,String mTip,int iGravity) {
		if (TextUtils.isEmpty(mTip) || null == context) {
			return;
		}
		Toast mToast = ToastCompat.makeText(context.getApplicationContext(), mTip, 1);
		mToast.setGravity(iGravity, 0, 0);
		mToast.show();
	}
	
	
	public static void showToast(Context context, String tip) {
		if (TextUtils.isEmpty(tip) || null == context) {
			return;
		}
		ToastCompat.makeText(context.getApplicationContext(), tip, 0).show();
	}

	public static void showToast(Context context, int res) {
		if (null == context) {
			return;
		}
		ToastCompat.makeText(context.getApplicationContext(), res, 0).show();
	}

	public static void showMessage(AbsBean mInfo) {
		
	}
}
