/*
 * Gathers device details: a network type as a label or numeric code, a carrier group from the SIM
 * operator code, OS version text, and two device ids. Both id getters look in the same order:
 * static cache, then the device_info_sp shared preferences, then the system. When the system gives
 * nothing, a random string is generated, so they return a non-empty id. Only the id getters share
 * state, through the two static fields and the preferences file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

public class DeviceInfo {
    /**
     * Process-wide caches of the resolved ids; a non-empty value makes its getter return at once.
     */
    public static String androidId;
    public static String imei;

    // The type is always "num", so only digits are generated.
    public static String generateRandomAlphanumeric(int strLen) {
        int typeCount = 2;
        String type = "num";
        String result = "";
        Random random = new Random();
        // Appends one digit per pass, so strLen 15 yields 15 digits and strLen 0 yields an empty
        // string.
        for (int index = 0; index < strLen; index++) {
            random.nextInt(typeCount);
            if ("char".equalsIgnoreCase(type)) {
                int base;
                if (random.nextInt(typeCount) % typeCount == 0) {
                    base = 65;
                } else {
                    base = 97;
                }
                result = result + ((char) (base + random.nextInt(26)));
            } else if ("num".equalsIgnoreCase(type)) {
                result = result + String.valueOf(random.nextInt(10));
            }
        }
        return result;
    }

    /**
     * Each character is a coin flip between a letter and a digit; letters add 0–25 to base 65
     * ('A') or 97 ('a'), so base 97 with offset 2 gives 'c'.
     */
    public static String generateRandomString(int strLen) {
        String type;
        int typeCount = 2;
        String result = "";
        Random random = new Random();
        for (int index = 0; index < strLen; index++) {
            // nextInt(2) is already 0 or 1, so the modulo changes nothing and both branches have
            // even odds.
            if (random.nextInt(typeCount) % typeCount == 0) {
                type = "char";
            } else {
                type = "num";
            }
            if ("char".equalsIgnoreCase(type)) {
                int base;
                if (random.nextInt(typeCount) % typeCount == 0) {
                    base = 65;
                } else {
                    base = 97;
                }
                result = result + ((char) (base + random.nextInt(26)));
            } else if ("num".equalsIgnoreCase(type)) {
                result = result + String.valueOf(random.nextInt(10));
            }
        }
        return result;
    }

    /**
     * Returns one of "UNKNOWN", "WIFI", "2G", "3G" or "4G"; it returns unknown when there is no
     * connectivity service or no available active network.
     */
    public static String getNetworkType2(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return "UNKNOWN";
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            return "UNKNOWN";
        }
        // Connecting counts as Wi-Fi, so this check wins over any cellular type.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            if (state != null) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return "WIFI";
                }
            }
        }
        // Groups raw TelephonyManager network-type codes into labels; any unlisted code, including
        // 0, gives "UNKNOWN".
        switch (((TelephonyManager) context.getSystemService("phone")).getNetworkType()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return "2G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return "3G";
            case 13:
                return "4G";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * "WIFI" maps to 100, "UNKNOWN" to 0, and "2G"/"3G"/"4G" to 2/3/4; any other label, which
     * leaves typeIndex at -1, returns 5.
     */
    public static int getNetworkTypeCode(Context context) {
        String networkType = getNetworkType2(context);
        int typeIndex = -1;
        // Each case matches the label's hash code and then confirms with equals, so a hash
        // collision cannot pick a wrong index.
        switch (networkType.hashCode()) {
            case 1621:
                if (networkType.equals("2G")) {
                    typeIndex = 2;
                    break;
                }
                break;
            case 1652:
                if (networkType.equals("3G")) {
                    typeIndex = 3;
                    break;
                }
                break;
            case 1683:
                if (networkType.equals("4G")) {
                    typeIndex = 4;
                    break;
                }
                break;
            case 1714:
                if (networkType.equals("5G")) {
                    typeIndex = 5;
                    break;
                }
                break;
            case 2664213:
                if (networkType.equals("WIFI")) {
                    typeIndex = 1;
                    break;
                }
                break;
            case 433141802:
                if (networkType.equals("UNKNOWN")) {
                    typeIndex = 0;
                    break;
                }
                break;
        }
        switch (typeIndex) {
            case 0:
                return 0;
            case 1:
                return 100;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return 5;
        }
    }

    /**
     * Checks the cache, then the stored "imei" preference, then getDeviceId, where an exception is
     * printed and treated as no id. The finally block stores whatever id results, from the device
     * or generated.
     */
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("device_info_sp", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("imei", "");
        if (TextUtils.isEmpty(id)) {
            try {
                id = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
                imei = id;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (TextUtils.isEmpty(id)) {
                    // The fallback is 15 random digits.
                    id = generateRandomAlphanumeric(15);
                }
                sharedPreferences.edit().putString("imei", id).apply();
            }
        }
        // Also fills the cache when the id came from preferences.
        imei = id;
        return id;
    }

    /**
     * An empty or null operator code counts as no SIM.
     */
    public static boolean hasSimCard(Context context) {
        return !TextUtils.isEmpty(((TelephonyManager) context.getSystemService("phone")).getSimOperator());
    }

    /**
     * Returns 0 without a SIM. Otherwise it matches the operator code against three fixed groups,
     * returning 3, 1 or 2, and returns 0 for any other code.
     */
    public static int getOperatorType(Context context) {
        if (!hasSimCard(context)) {
            return 0;
        }
        String simOperator = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
        if ("46001".equals(simOperator) || "46006".equals(simOperator) || "46009".equals(simOperator)) {
            return 3;
        }
        if ("46000".equals(simOperator) || "46002".equals(simOperator) || "46004".equals(simOperator) || "46007".equals(simOperator)) {
            return 1;
        }
        if ("46003".equals(simOperator) || "46005".equals(simOperator) || "46011".equals(simOperator)) {
            return 2;
        }
        return 0;
    }

    /**
     * Reads the secure setting "android_id"; a value found there is only cached in the static
     * field, so a new process reads settings again.
     */
    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("device_info_sp", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("android_id", "");
        if (TextUtils.isEmpty(id)) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), "android_id");
                androidId = id;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Only a generated fallback id is persisted.
                if (TextUtils.isEmpty(id)) {
                    // The fallback is 16 mixed letters and digits.
                    id = generateRandomString(16);
                    sharedPreferences.edit().putString("android_id", id).apply();
                }
            }
        }
        androidId = id;
        return id;
    }

    /**
     * No separator is added, so release "10" gives "Android10".
     */
    public static String getOsVersion() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Android");
        stringBuilder.append(Build.VERSION.RELEASE);
        return stringBuilder.toString();
    }
}
