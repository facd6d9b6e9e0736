/*
 * Holds ApkInfo, a read-only record of a local APK: its URL, title, package name, version name and
 * code, icon and size, exposed only through getters.
 */
package com.sdk.lib.download.util;

import android.graphics.drawable.Drawable;

public class PackageUtil {

	/**
	 * What a local APK file tells about itself.
	 */
	public static class ApkInfo {
		private String apkUrl;
		private String title;
		private String packageName;
		private String versionName;
		private Drawable icon;
		private int versionCode;
		private long size;

		public String getApkUrl() {
			return apkUrl;
		}

		public String getTitle() {
			return title;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getVersionName() {
			return versionName;
		}

		public Drawable getIcon() {
			return icon;
		}

		public int getVersionCode() {
			return versionCode;
		}

		public long getSize() {
			return size;
		}
	}
}
