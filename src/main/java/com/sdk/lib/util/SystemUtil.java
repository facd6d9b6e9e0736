/*
 * Collects device, app, network and user facts: build fields, screen size, package version and
 * manifest metadata, identifiers, and the SIM operator. The uid, IMEI and wlan MAC are cached
 * through SPUtil, so later calls return the stored value instead of asking the system again. The
 * verify, province and city values are only read here. Failed lookups mostly give an empty string
 * or 0; for manifest metadata the fallback is "-1".
 */
package com.sdk.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sdk.lib.net.NetworkMonitor;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device, app and user facts sent with each request and log. Values that are costly or cannot be
 * read again are kept in SPUtil under the PrefsConst keys.
 */
public class SystemUtil {

    /**
     * Returns the stored uid. If none is stored yet, it builds one from a random UUID with the
     * dashes removed, which is 32 hex characters, and stores it so every later call returns the
     * same value.
     */
    public static String getUid(Context context) {
        SPUtil sp = SPUtil.getInstance(context);
        String uid = sp.getString(PrefsConst.PREF_UID, "");
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.setString(PrefsConst.PREF_UID, uid);
        }
        return uid;
    }

    public static String getUserVerify(Context context) {
        return SPUtil.getInstance(context).getString(PrefsConst.PREF_VERIFY, "");
    }

    public static String getLbsprovince(Context context) {
        return SPUtil.getInstance(context).getString(PrefsConst.PREF_LBS_PROVINCE, "");
    }

    public static String getLbscity(Context context) {
        return SPUtil.getInstance(context).getString(PrefsConst.PREF_LBS_CITY, "");
    }

    public static String getFPSdkPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getFPSdkAppKey(Context context) {
        return getMetaData(context, "AD_APPKEY");
    }

    public static String getFPSdkChannel(Context context) {
        return getMetaData(context, "AD_CHANNEL");
    }

    /**
     * Any meta-data value type is turned into text with toString, so a numeric entry comes back as
     * its digits. The return value "-1" means the key is absent or the lookup failed, which
     * callers can tell apart from an empty value.
     */
    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(name) != null) {
                return info.metaData.get(name).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1";
    }

    public static int getAppVersionCode(Context context) {
        // A versionCode of 0 means the own package could not be read.
        PackageInfo info = getPackageInfo(context, context.getPackageName(), 0);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName(), 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Returns null instead of throwing when the package is not installed or the lookup fails;
     * every caller here treats null as absent.
     */
    private static PackageInfo getPackageInfo(Context context, String pkg, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getSdk() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getSdkVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufactruer() {
        return Build.MANUFACTURER;
    }

    public static String getBrandName() {
        return Build.BRAND;
    }

    public static String getDeviceName(Context context) {
        return Build.MODEL;
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getIMEI(Context context) {
        SPUtil sp = SPUtil.getInstance(context);
        String imei = sp.getString(PrefsConst.PREF_IMEI, "");
        // Only an empty cache triggers a telephony read. An empty result is not stored, so the
        // next call asks the telephony service again.
        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (Exception e) {
                imei = "";
            }
            if (!TextUtils.isEmpty(imei)) {
                sp.setString(PrefsConst.PREF_IMEI, imei);
            }
        }
        return imei == null ? "" : imei;
    }

    public static String getDeviceSerialNumber() {
        // From API 26 on, the result is always an empty string.
        return Build.VERSION.SDK_INT > 25 ? "" : Build.SERIAL;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getNetworkMac(Context context) {
        String mac = SPUtil.getNetMac(context);
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        try {
            // Only the interface named wlan0 that has a hardware address is used. If none matches,
            // mac keeps the empty or null value it had from the cache.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] bytes = ni.getHardwareAddress();
                if (bytes == null || bytes.length == 0 || !"wlan0".equals(ni.getName())) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // Each byte becomes two lowercase hex digits and a colon, so bytes 0x0A, 0xFF
                    // give "0a:ff:". A negative byte formats as its unsigned value, and the next
                    // line cuts off the trailing colon.
                    sb.append(String.format("%02x:", b));
                }
                mac = sb.substring(0, sb.length() - 1);
            }
        } catch (Exception e) {
            mac = "";
        }
        SPUtil.saveNetMac(context, mac);
        return mac == null ? "" : mac;
    }

    public static String getMAC(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure, such as a missing Wi-Fi service, gives an empty string.
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetWorkType(Context context) {
        return NetworkMonitor.getNetworkType(context);
    }

    /**
     * Operator of the SIM: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or none.
     */
    public static int getTMobileName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm.getSimOperator();
            if (op == null) {
                return 0;
            }
            // The SIM operator string is the country code followed by the network code, and
            // several network codes map to the same carrier.
            if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
                return 1;
            } else if (op.equals("46001") || op.equals("46006")) {
                return 2;
            } else if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
                return 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Turns the code from getTMobileName into the carrier's Chinese name, with 未知 (unknown) for 0.
     */
    public static String getTMobileNameString(Context context) {
        switch (getTMobileName(context)) {
            case 1:
                return "中国移动";
            case 2:
                return "中国联通";
            case 3:
                return "中国电信";
            default:
                return "未知";
        }
    }

    /**
     * Hashes only the first signing certificate with MD5Util. A package that is missing or has no
     * signatures gives an empty string.
     */
    public static String getApkSignatureWithPackageName(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        return MD5Util.getMD5(info.signatures[0].toByteArray());
    }

    public static boolean isInstalledApk(Context context, String pkg) {
        // An empty or null package name counts as not installed, without asking the package
        // manager.
        return !TextUtils.isEmpty(pkg) && getPackageInfo(context, pkg, 0) != null;
    }

    public static void uninstallApp(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        // NEW_TASK lets a context that is not an activity start the uninstall screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isHonorHighSdk() {
        // True only for devices whose manufacturer is HONOR, in any letter case, on Android 8.0
        // (API 26) or later.
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
