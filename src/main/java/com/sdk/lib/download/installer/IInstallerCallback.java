package com.sdk.lib.download.installer;

public interface IInstallerCallback {

	/**
	 * @param result 1 installed, anything else failed (the default installer answers -1)
	 */
	void finishInstall(int result);
}
