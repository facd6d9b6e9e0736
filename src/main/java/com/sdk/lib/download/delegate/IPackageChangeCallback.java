/*
 * Callback told the package name of each install or uninstall.
 */
package com.sdk.lib.download.delegate;

public interface IPackageChangeCallback {

	void onPackageIstalled(String packageName);

	void onPackageUnistall(String packageName);
}
