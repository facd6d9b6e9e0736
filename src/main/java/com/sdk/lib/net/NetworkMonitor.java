/*
 * Wraps the connectivity and telephony system services to answer connectivity questions and to
 * classify the current network. getInstance shares one instance and retries the service lookups on
 * each call until both managers are present. The instance queries catch exceptions and return
 * false, so a missing manager reads as no connection. The static helpers look up the connectivity
 * service from their own context argument. isNetWorking stores a network name in a static field
 * that getNetworkType then returns. getCmwapConnect rewrites a URL so that the request goes
 * through a carrier WAP gateway.
 */
package com.sdk.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.regex.Pattern;

public class NetworkMonitor {
	
	private ConnectivityManager connectivityManager;
	private TelephonyManager telephonyManager;
	private static NetworkMonitor instance;
	
	public static NetworkMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkMonitor(context);
		}
		// If the first context was null, both managers are still null, and a later call with a
		// real context fills them in.
		if (!instance.isReady()) {
			instance.initManagers(context);
		}
		return instance;
	}
	

	public NetworkMonitor(Context context) {
		initManagers(context);
	}
	
	private boolean isReady() {
		return connectivityManager != null && telephonyManager != null;
	}
	
	private void initManagers(Context context) {
		if (context == null) return;
		// The services are looked up from the application context, so the long-lived shared
		// instance does not depend on whatever shorter-lived context was passed in.
		context = context.getApplicationContext();
		// Only a manager that is still null is fetched, so repeated calls keep the ones already
		// obtained.
		if (connectivityManager == null) {
			try {
				connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			} catch (Exception e) { 
				e.printStackTrace();
			}
		}
		if (telephonyManager == null) {
			try {
				telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			} catch (Exception e) { 
				e.printStackTrace();
			}	
		}
	}
	
	public boolean isWifiConnected() {
		try {
            // When connectivityManager is null, the resulting exception is caught and the method
            // reports false.
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                return info.getState() == NetworkInfo.State.CONNECTED;
            }
		} catch(Exception e) {}
		return false;
	}
	
	public boolean isMobileConnected() {
		try {
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                return info.getState() == NetworkInfo.State.CONNECTED;
            }
		} catch (Exception e) {}
		return false;
	}


	// Returns 2, 3 or 4 for the mobile network generation, 0 without a telephony manager.
	private int getMobileNetworkGeneration() {
		if (telephonyManager == null) return 0;
		// Any type not listed, such as a newer one, falls to the default and counts as 3. For
		// example, a 5G network type returns 3, not 5, and NETWORK_TYPE_UNKNOWN counts as 2.
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return 2;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return 3;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 4;
		default:
			return 3;
		}
	}

	public boolean isNetworkConnected() {
		try {
			// getActiveNetworkInfo returns null when there is no default network, which this
			// method reports as not connected.
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isConnected();
			}
		} catch(Exception e) {}
		return false;
	}
	
	/**
	 * Shared by all callers and written only by isNetWorking. It stays null until that method
	 * first completes a branch that sets it.
	 */
	private static String networkTypeName;
	
	public static String getNetworkType(Context context) {
		isNetWorking(context);
		return networkTypeName;
	}

	public static boolean isNetWorking(Context context) {
		try {
			ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				// Wi-Fi is stored as its lowercased type name, "wifi". Other networks store their
				// lowercased extra info, which for mobile data is usually the APN name: an extra
				// of "Internet" becomes "internet". With no extra info the stored value is "". The
				// comparison is case-sensitive.
				if (info.getTypeName().equals("WIFI")) {
					networkTypeName = info.getTypeName().toLowerCase(Locale.ENGLISH);
				} else {
					if (info.getExtraInfo() == null) {
						networkTypeName = "";
					} else {
						networkTypeName = info.getExtraInfo().toLowerCase(Locale.ENGLISH);
					}
				}
				return true;
			} else {
				networkTypeName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the stored name is left as it was, so getNetworkType can return the
			// value from an earlier call.
			return false;
		}
		return false;
	}
	
	// -1 when offline, 1 for wifi, the mobile generation for mobile data, 0 otherwise.
	public int getNetworkState() {
		// Wi-Fi is tested before mobile. An active connection that is neither, such as ethernet,
		// returns 0. A mobile connection with no telephony manager also returns 0, so 0 does not
		// by itself mean "not Wi-Fi or mobile".
		if (isNetworkConnected()) {
			if (isWifiConnected()) {
				return 1;
			} else if (isMobileConnected()){
				return getMobileNetworkGeneration();
			} else {
				return 0;
			}
		}
		return -1;
	}
	
	// The device's service state can be read from Android 8.0 on; before that this stays false.
	public boolean isPowerOff() {
		ServiceState state = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getServiceState() : null;
		return state != null && state.getState() == ServiceState.STATE_POWER_OFF;
	}

	public static boolean isCmwap(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();
		if (mobNetInfo == null) return false;
		String type = mobNetInfo.getTypeName();
		String extraInfo = mobNetInfo.getExtraInfo();
		// The result is true only for an active mobile network whose extra info matches one of the
		// four WAP names, ignoring case. A null extra info never matches.
		return "MOBILE".equalsIgnoreCase(type)
				&& ("cmwap".equalsIgnoreCase(extraInfo)
				|| "3gwap".equalsIgnoreCase(extraInfo)
				|| "uniwap".equalsIgnoreCase(extraInfo)
				|| "ctwap".equalsIgnoreCase(extraInfo));
	}
	
	// Routes the request through the carrier WAP gateway, passing the real host in X-Online-Host.
	public static HttpURLConnection getCmwapConnect(String url) throws IOException {
		URL u = new URL(url);
		String domainName = u.getHost();
		int port = u.getPort();
		if (port == -1) url = url.replaceFirst(Pattern.quote(domainName), "10.0.0.172:80");
		else url = url.replaceFirst(Pattern.quote(domainName + ":" + port), "10.0.0.172:80");
		String onlineHost = domainName;
		if (port != -1) onlineHost += ":" + port;
		// openConnection does not connect. The caller still sends the request, with the real
		// target carried only in the X-Online-Host header.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestProperty("Host", "10.0.0.172");
		conn.setRequestProperty("X-Online-Host", onlineHost);
		return conn;
	}

}
