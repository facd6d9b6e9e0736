/*
 * Installs the package file at a path and reports the outcome through the callback.
 */
package com.sdk.lib.download.installer;

public interface IInstaller {

	void installPackage(String path, IInstallerCallback callback);
}
