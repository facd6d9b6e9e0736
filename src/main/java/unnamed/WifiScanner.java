/*
 * Collects up to maxWifi nearby Wi-Fi scan results as SDK model objects, moving the network the
 * device is connected to to the front. A null context, both location permissions denied on API
 * 23+, a missing WifiManager or a thrown exception each end the scan early, returning whatever was
 * gathered so far, possibly empty.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiScanner {

    public static List<com.kwad.sdk.core.request.model.a_2> getNearbyWifiList(Context context, int maxWifi) {
        List<com.kwad.sdk.core.request.model.a_2> wifiList = new ArrayList<>();
        if (context == null) {
            return wifiList;
        }
        try {
            // On API 23+ the check fails only when both fine and coarse location are denied, so
            // either permission is enough to continue.
            if (Build.VERSION.SDK_INT >= 23
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_DENIED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_DENIED) {
                return wifiList;
            }
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr == null) {
                return wifiList;
            }
            WifiInfo curInfo = wifiMgr.getConnectionInfo();
            List<ScanResult> wifis = wifiMgr.getScanResults();
            if (wifis != null) {
                for (ScanResult wifi : wifis) {
                    com.kwad.sdk.core.request.model.a_2 w = new com.kwad.sdk.core.request.model.a_2();
                    w.b = wifi.SSID;
                    w.c = wifi.BSSID;
                    w.a = wifi.level;
                    // The connected network is recognised when both BSSID and SSID match after
                    // double quotes are stripped, since the connection info can report the SSID in
                    // quotes. A null on either side counts as no match.
                    if (curInfo.getBSSID() != null
                            && wifi.BSSID != null
                            && TextUtils.equals(
                            curInfo.getBSSID().replace("\"", ""),
                            wifi.BSSID.replace("\"", "")
                    )
                            && curInfo.getSSID() != null
                            && wifi.SSID != null
                            && TextUtils.equals(
                            curInfo.getSSID().replace("\"", ""),
                            wifi.SSID.replace("\"", ""))
                    ) {
                        // Inserting at index 0 puts the current network first; if several results
                        // match, the last one scanned ends up first.
                        wifiList.add(0, w);
                    } else {
                        wifiList.add(w);
                    }
                    // The size check runs after each add, so a maxWifi of 0 still yields one
                    // entry, and a connected network that comes after the cap is never seen. With
                    // maxWifi 3 and ten results, the first three scanned are kept.
                    if (wifiList.size() >= maxWifi) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null connection info, is logged, and the partly
            // filled list is returned.
            com.kwad.sdk.core.c.b.a(e);
        }
        return wifiList;
    }
}
