/*
 * Keeps one process-wide installer that callers can replace; until one is registered, a fallback
 * installer reports failure by calling finishInstall(-1) at once.
 */
package com.sdk.lib.download.installer;

public class InstallerHolder {

	private static IInstaller installer;
	
	public static void addInstaller(IInstaller installer){
		InstallerHolder.installer = installer;
	}
	
	public static IInstaller getInstaller(){
		if(installer==null){
			installer = new IInstaller() {
				
				@Override
				public void installPackage(String path, IInstallerCallback callback) {
					callback.finishInstall(-1);
				}
			};
		}
		return installer;
	}
}
