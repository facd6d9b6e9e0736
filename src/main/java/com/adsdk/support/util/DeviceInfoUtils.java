package com.adsdk.support.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.adsdk.frame.ADLib;
import com.adsdk.support.log.util.ADConstant;
import com.adsdk.support.net.NetworkManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

/**
 * Description: 用于获取设备唯一标识
 */
public class DeviceInfoUtils {


    /**
     * 通过反射读取系统属性，失败时返回默认值
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        // Starting from the default means any failure in the reflective lookup (class not found,
        // method not found, invoke throwing) leaves the caller's default as the result.
        String value = defaultValue;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            // Finds the two-argument native_get on android.os.SystemProperties by reflection, and
            // setAccessible lets the later invoke reach it even if it is not public.
            Method method = clazz.getDeclaredMethod("native_get", String.class, String.class);
            method.setAccessible(true);
            // The Class object is passed as the receiver, which invoke ignores when the method is
            // static, so the property name and default go straight to native_get.
            value = (String) method.invoke(clazz, propName, defaultValue);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Joins the bytes as lowercase hex separated by colons, with no zero padding: {0x0A, 0xFF}
     * gives "a:ff", not "0a:ff", and an empty array gives "".
     */
    private static String toColonHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i];
            // Java bytes are signed, so a byte of -1 becomes 255 here and prints as "ff". Without
            // this, Integer.toHexString would print "ffffffff".
            if (b < 0) {
                b = b + 256;
            }
            sb.append(Integer.toHexString(b));
            if (i != bytes.length - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    /**
     * 获取AndroidId
     *
     * @param context
     * @return getString(getContentResolver(), Settings.Secure.ANDROID_ID)
     */
    public static String getAndroidId(Context context) {
        // The value cached in ADSharedPrefs under "androidid" wins, and Settings.Secure is only
        // queried when that cache is empty.
        String androidid = "";
        Context appContext = context.getApplicationContext();
        androidid = ADSharedPrefs.getInstance(appContext).getString("androidid", "");
        if (!TextUtils.isEmpty(androidid)) {
            return androidid;
        }
        try {
            androidid = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stores whatever the lookup left, even an empty or null value after an exception, so only
        // a non-empty stored value makes later calls skip Settings.Secure.
        ADSharedPrefs.getInstance(appContext).putString("androidid", androidid);
        return androidid;
    }

    /**
     * 获取指定包名应用签名的MD5
     *
     * @param packagename 包名
     * @return 签名
     */
    public static String getApkSignatureWithPackageName(Context context, String packagename) {
        // Only the first signature is hashed. The method returns null when the package is missing
        // or has no signatures, while a hashing failure gives "" from md5OfSignature.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(packagename, PackageManager.GET_SIGNATURES);
            if (pinfo.signatures != null && pinfo.signatures.length > 0)
                return md5OfSignature(pinfo.signatures[0].toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取SDK版本号
     *
     * @return
     */
    public static String getADSdkVersionCode(Context context) {
        // Returns a fixed string, and the context argument is not read.
        return "10010";
    }


    /**
     * 获取当前App的版本号 versionName (String)
     *
     * @return
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            // String.valueOf turns a null versionName into the text "null" rather than returning
            // null, and any lookup failure leaves "".
            version = String.valueOf(context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取当前App的版本号 versionCode (int)
     *
     * @return
     */
    public static int getAppVersionCode(Context context) {
        // Stays 0 when the package lookup throws.
        int code = 0;
        try {
            code = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 获取品牌名称
     *
     * @return
     */
    public static String getBrandName() {
        return Build.BRAND;
    }

    /**
     * 返回厂商（也可能返回品牌）
     * 如果是百度手机，返回百度  （与设备品牌同名）
     *
     * @return
     */
    public static String getCompany() {
        // The Baidu check looks at the manufacturer, not the brand, so a device whose manufacturer
        // is Baidu reports "baidu" whatever its brand is.
        if (isBaiduOs()) {
            return "baidu";
        }
        return Build.BRAND;
    }

    /**
     * 获取当前设备名称
     *
     * @return
     */
    public static String getDeviceName(Context context) {
        // The cached value is read through getValue with a null default and cast to String.
        // Build.MODEL is written back only when non-empty, so an empty model is looked up again on
        // every call.
        String name = (String) ADSharedPrefs.getInstance(context).getValue("deviceName", (Object) null);
        if (TextUtils.isEmpty(name)) {
            name = Build.MODEL;
            if (!TextUtils.isEmpty(name)) {
                ADSharedPrefs.getInstance(context).putString("deviceName", name);
            }
        }
        return name;
    }

    /**
     * 获取设备标识码
     *
     * @param context
     * @return
     */
    public static String getDeviceSerialNumber(Context context) {
        // A cached serial is returned first. On API levels above 25, Build.SERIAL is skipped and
        // the ro.serialno property is read instead, and a result is stored only when non-empty, so
        // an empty result is retried on the next call.
        String sn = ADSharedPrefs.getSerial(context);
        if (!TextUtils.isEmpty(sn)) {
            return sn;
        }
        try {
            if (Build.VERSION.SDK_INT > 25) {
                sn = "";
            } else {
                sn = Build.SERIAL;
            }
            if (TextUtils.isEmpty(sn)) {
                sn = getSystemProperty("ro.serialno", "");
            }
        } catch (Exception e) {
            // ignored
        }
        if (!TextUtils.isEmpty(sn)) {
            ADSharedPrefs.saveSerial(context, sn);
        }
        return sn;
    }

    /**
     * 获取当前appkey
     *
     * @param context
     * @return
     */
    public static String getFPSdkAppKey(Context context) {
        // "-1" is the result when the manifest has no AD_APPKEY meta-data or when any exception is
        // thrown during the lookup.
        String appKey = "-1";
        Context appContext = context.getApplicationContext();
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Object appKeyObj = appInfo.metaData.get("AD_APPKEY");
            if (appKeyObj != null)
                appKey = appKeyObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appKey;
    }

    /**
     * 获取SDK渠道号
     *
     * @param context
     * @return
     */
    public static String getFPSdkChannel(Context context) {
        String channel = "-1";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Object channelObj;
                // In debug mode the channel is the fixed "demo_1000" and the manifest meta-data is
                // not consulted.
                if (ADLib.getInstance().isDebug()) {
                    //debug模式，直接返回demo的渠道号
                    channelObj = "demo_1000";
                } else {
                    channelObj = appInfo.metaData.get("AD_CHANNEL");
                }
                if (channelObj != null) {
                    channel = channelObj.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 获取当前packageName
     *
     * @param context
     * @return
     */
    public static String getFPSdkPackageName(Context context) {
        String pkgName = "";
        try {
            if (context != null) {
                pkgName = context.getPackageName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }

    /**
     * 获取设备剩余存储空间
     *
     * @return
     */
    public static long getFreeRom() {
        // Scales the value down by 1024 twice with integer division, truncating: 5,000,000 becomes
        // 4882 and then 4.
        long freeRom = KeyboardUtil.getSDCardAvailableSpace();
        return freeRom / 1024 / 1024;
    }

    /**
     * 获取IMEI
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        // A cached IMEI is returned directly. When DeviceImeiUtil gives nothing, fourteen zeros
        // are returned but not cached, so the next call asks DeviceImeiUtil again.
        String imei = "";
        Context appContext = context.getApplicationContext();
        imei = ADSharedPrefs.getInstance(appContext).getString("imei", "");
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceImeiUtil.getIMEI(appContext);
            if (TextUtils.isEmpty(imei)
                    || imei.equals("00000000000000")) {
                imei = "00000000000000";
            } else {
                ADSharedPrefs.getInstance(context).putString("imei", imei);
            }

        }
        return imei;
    }

    /**
     * 获取IMSI编码
     *
     * @param context
     * @return
     */
    public static String getIMSI(Context context) {
        String imsi = "";
        try {
            Context appContext = context.getApplicationContext();
            imsi = ADSharedPrefs.getInstance(appContext).getString("imsi", "");
            if (TextUtils.isEmpty(imsi)) {
                TelephonyManager telephonyManager = (TelephonyManager) appContext.getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // The subscriber id is cached even when it comes back null or empty, but such a
                // value still counts as empty on the next call, so the telephony lookup repeats.
                imsi = telephonyManager.getSubscriberId();
                ADSharedPrefs.getInstance(appContext).putString("imsi", imsi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is turned into "", so callers such as getTMobileName always receive a non-null
        // string.
        return TextUtils.isEmpty(imsi) ? "" : imsi;
    }

    /**
     * @param context
     * @return
     */
    public static String getMAC(Context context) {
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Returns the colon-separated form or "". By contrast, getMacAddress strips colons and
            // returns null when any step throws.
            mac = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(mac) ? "" : mac;
    }

    /**
     * 获取MAC地址
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        String mac = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // If getMacAddress returns null, replace throws, the catch runs and mac stays null.
            mac = wifiInfo.getMacAddress().replace(":", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    public static String getManufactruer() {
        // String concatenation yields "null" rather than a null reference if the field is null.
        return "" + Build.MANUFACTURER;
    }


    /**
     * 获取网络类型
     */
    public static String getNetWorkType(Context context) {
        return NetworkManager.getNetworkType(context);
    }

    /**
     * 获取手机mac地址（wlan0或eth0的mac）
     *
     * @param context
     * @return
     */
    public static String getNetworkMac(Context context) {
        // A cached MAC is reused only when KeyboardUtil.checkMac accepts it.
        String mac = ADSharedPrefs.getNetMac(context);
        if (KeyboardUtil.checkMac(mac)) {
            return mac;
        }

        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                // Every matching interface overwrites mac, so when both wlan0 and eth0 report an
                // address, the one enumerated last wins.
                if ("wlan0".equals(networkInterface.getName())
                        || "eth0".equals(networkInterface.getName())) {
                    byte[] bytes = networkInterface.getHardwareAddress();
                    if (bytes != null) {
                        mac = toColonHex(bytes);
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }
        // Only an accepted value is cached, but the value is returned whether accepted or not, and
        // it is null when no interface matched and nothing was cached.
        if (KeyboardUtil.checkMac(mac)) {
            ADSharedPrefs.saveNetMac(context, mac);
        }
        return mac;
    }

    /**
     * 获取屏幕分辨率
     *
     * @param context
     * @return
     */
    public static String getResolution(Context context) {
        String resolution = "";
        Context appContext = context.getApplicationContext();
        resolution = ADSharedPrefs.getInstance(appContext).getString("resolution", "");
        if (!TextUtils.isEmpty(resolution)) {
            return resolution;
        }
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // For example, widthPixels 1080 and heightPixels 2340 give "1080x2340". The first value is
        // cached and returned thereafter, so later rotation or display changes do not alter it.
        resolution = width + "x" + height;
        ADSharedPrefs.getInstance(appContext).putString("resolution", resolution);
        return resolution;
    }

    public static int getSdk() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取SDK版本
     *
     * @return
     */
    public static String getSdkVersion() {
        // The same API level as getSdk, returned as decimal text, for example "28".
        return "" + Build.VERSION.SDK_INT;
    }

    /**
     * 获取SDK版本号，如“4.4.2”
     *
     * @return
     */
    public static String getSdkVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取单卡IMEI
     *
     * @param context
     * @return
     */
    public static String getSingleIMEI(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // On failure imei keeps its empty initial value and skips the padding below.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pads a trimmed IMEI shorter than 15 characters with trailing zeros, so a 14-digit
        // "12345678901234" becomes "123456789012340". Longer values are returned as they are,
        // without trimming.
        if (!TextUtils.isEmpty(imei) && imei.trim().length() < 15) {
            int deltaNum = 15 - imei.trim().length();
            imei = imei.trim();
            for (int i = 0; i < deltaNum; i++) {
                imei = imei + "0";
            }
        }
        return imei;
    }

    /**
     * 获取运营商名称
     *
     * @return
     */
    public static int getTMobileName(Context context) {
        int tMobileName = 0;
        try {
            // getIMSI never returns null, so this check always passes, and an empty IMSI falls
            // through to code 0.
            String imsi = getIMSI(context.getApplicationContext());
            if (imsi != null) {
                // 中国移动
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")
                        || imsi.startsWith("46020")) {
                    tMobileName = 1;// "中国移动";
                    // 中国联通
                } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
                    tMobileName = 2;// "中国联通";
                    // 中国电信
                } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
                    tMobileName = 3;// "中国电信";
                } else {
                    tMobileName = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tMobileName;
    }

    /**
     * 获取设备总运行内存
     *
     * @return
     */
    public static long getTotalRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // When the service is null, totalMem keeps its default of 0 and the method returns 0.
        if (am != null) {
            am.getMemoryInfo(memoryInfo);
        }
        long avail = memoryInfo.totalMem;
        // totalMem is in bytes, so dividing by 1024 twice gives megabytes: 4,294,967,296 bytes
        // gives 4096.
        return avail / 1024 / 1024;
    }

    public static String getUid(Context context) {
        // Sources are tried in order: preferences, then the file under /data/local/tmp, then the
        // same file name under ADConstant.DIR_DCIM, each only if the previous gave nothing.
        String local = loadUid(context);
        if (TextUtils.isEmpty(local)) {
            try {
                BufferedReader reader = null;
                File uidFile = new File("/data/local/tmp/rennotix");
                // Only the first line of a non-empty file is read, and the reader is closed in
                // finally even if readLine throws.
                if (uidFile.exists() && uidFile.length() > 0) {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(uidFile)));
                    try {
                        local = reader.readLine();
                    } finally {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }
            } catch (Exception e) {
                // Any read failure clears local, so the next source is tried.
                local = null;
            }
            if (TextUtils.isEmpty(local)) {
                try {
                    BufferedReader reader = null;
                    File uidFile = new File(ADConstant.DIR_DCIM + File.separator + "rennotix");
                    if (uidFile.exists() && uidFile.length() > 0) {
                        reader = new BufferedReader(new InputStreamReader(new FileInputStream(uidFile)));
                        try {
                            local = reader.readLine();
                        } finally {
                            try {
                                reader.close();
                            } catch (Exception e2) {
                                // ignored
                            }
                        }
                    }
                } catch (Exception e3) {
                    local = null;
                }
            }
        }
        // A stored value is kept only if it is exactly 49 characters long, and is then written
        // back to all three places through setUid. Any other value, from any source, is replaced
        // by a freshly generated one.
        if (!TextUtils.isEmpty(local) && local.length() == 49) {
            setUid(context, local);
        } else {
            String imei_str = getSingleIMEI(context);
            String mac_str = getMacAddress(context);
            if (!TextUtils.isEmpty(imei_str) && !TextUtils.isEmpty(mac_str)) {
                local = imei_str + mac_str;
                // Base64 NO_WRAP keeps the encoded IMEI plus MAC on one line with no line breaks,
                // before KeyboardUtil.encryptString mixes in the current time in milliseconds.
                local = Base64.encodeToString(local.trim().getBytes(), Base64.NO_WRAP);
                local = KeyboardUtil.encryptString(local, String.valueOf(System.currentTimeMillis()));
                setUid(context, local);
            } else {
                // Without an IMEI and MAC, a random UUID with hyphens removed (32 lowercase hex
                // characters) is the base instead.
                String uid_str = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                local = KeyboardUtil.encryptString(uid_str, String.valueOf(System.currentTimeMillis()));
                setUid(context, local);
            }
        }
        return local;
    }

    /**
     * 判断是否为百度手机
     *
     * @return
     */
    public static boolean isBaiduOs() {
        try {
            String manu = getManufactruer();
            if (!TextUtils.isEmpty(manu)) {
                // The comparison is case-insensitive after trimming, so " Baidu" also matches.
                if (manu.toLowerCase(Locale.getDefault()).trim().equals("baidu")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否为华为荣耀机型
     *
     * @return
     */
    public static boolean isHonor() {
        // Since getCompany returns "baidu" for Baidu-manufactured devices, those never count as
        // Honor even if their brand is honor.
        String company = getCompany();
        if (company != null) {
            return "honor".equals(company.toLowerCase(Locale.getDefault()));
        }
        return false;
    }

    /**
     * 是否为大于5.0的华为荣耀机型
     *
     * @return
     */
    public static boolean isHonorHighSdk() {
        // getSdk() > 21 means API level 22 or later.
        return (getSdk() > 21) && isHonor();
    }

    public static boolean isInstalledApk(Context context, String apk_pkgname) {
        try {
            if (TextUtils.isEmpty(apk_pkgname)) {
                return false;
            }
            // An absent package makes getPackageInfo throw, which the catch turns into false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(apk_pkgname, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (Exception e3) {
            return false;
        }
        return false;
    }

    public static void setUid(Context context, String uid) {
        try {
            // A null, empty or whitespace-only uid is ignored entirely, and no file is touched.
            if (TextUtils.isEmpty(uid) || uid.trim().length() <= 0) {
                return;
            }
            // Preferences are written first. If that throws, the method returns before either file
            // is written.
            saveUid(context, uid.trim());
        } catch (Exception e2) {
            return;
        }
        try {
            // Each file write has its own try, so failing to write /data/local/tmp does not stop
            // the DCIM copy. The trimmed uid is written without a newline, which is what the
            // single readLine in getUid expects.
            FileOutputStream fos = new FileOutputStream("/data/local/tmp/rennotix");
            try {
                fos.write(uid.trim().getBytes());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e3) {
        }
        try {
            // The DCIM copy is written only when KeyboardUtil.isSDCardAvailable reports true, and
            // the directory is created first if it does not exist.
            if (KeyboardUtil.isSDCardAvailable()) {
                File root = new File(ADConstant.DIR_DCIM);
                if (!root.exists()) {
                    ADResourceUtils.makeDir(root);
                }
                FileOutputStream fos2 = new FileOutputStream(
                        ADConstant.DIR_DCIM + File.separator + "rennotix");
                try {
                    fos2.write(uid.trim().getBytes());
                    fos2.flush();
                } finally {
                    fos2.close();
                }
            }
        } catch (FileNotFoundException e4) {
        } catch (Exception e5) {
        }
    }

    private static String loadUid(Context context) {
        // The null default means a missing entry yields null, which getUid treats the same as
        // empty.
        return ADSharedPrefs.getInstance(context).getString("uid", null);
    }

    private static void saveUid(Context context, String uid) {
        ADSharedPrefs.getInstance(context).putString("uid", uid);
    }

    /**
     * 获取签名的md5
     *
     * @param sign
     * @return
     */
    private static String md5OfSignature(byte[] sign) {
        try {
            // Any exception from MD5Util gives "", which callers can tell apart from the null
            // returned when there is no signature.
            return com.sdk.lib.util.MD5Util.getMD5(sign);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
