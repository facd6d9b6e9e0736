/*
 * Provides a process-wide "longitude,latitude" string from Android's network location provider,
 * cached in memory and in SharedPreferences for the current calendar day. Creating the singleton
 * posts a task to the main looper that reads the last known network location and registers a
 * listener for updates. The first non-null update stores the location and its save time, then
 * unregisters the listener and drops pending posted tasks. getLocationFromNetwork answers from
 * today's cache when it can; otherwise it posts the same refresh and returns the location held so
 * far. LocationManager calls are made from tasks posted through the one main-looper Handler, and
 * destroy tears that state down.
 */
package com.sdk.lib.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.sdk.lib.log.statistics.FileLogger;

import java.util.Calendar;

/**
 * <pre>
 *     desc   : 定位工具类
 * </pre>
 */
public class LocationUtil {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LocationUtil sInstance;
    private Application mContext;
    private SharedPreferences mSp;
    private final String FILE_NAME = "marketLocationF";
    private final String KEY_LOCATION = "locationStr";
    private final String KEY_SAVE_TIME = "saveTime";
    private LocationManager mLocationManager;
    /**
     * requestLocationUpdates without a Looper argument delivers callbacks on the calling thread's
     * Looper, so posting through this main-looper Handler gives the listener a thread that has
     * one.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last location known in memory, set by the posted tasks and the listener, and read by
     * getLocationFromNetwork on the caller's thread.
     */
    private Location mLocation;

    /**
     * The application is used only by the call that creates the instance; later calls ignore their
     * argument until destroy clears the singleton.
     */
    public static LocationUtil getInstance(Application application) {
        if (sInstance == null) {
            synchronized (LocationUtil.class) {
                if (sInstance == null) {
                    sInstance = new LocationUtil(application);
                }
            }
        }
        return sInstance;
    }

    private LocationUtil(Application application) {
        this.mContext = application;
        initLocation();
    }

    private void initLocation() {
        // Posted before any task from getLocationFromNetwork on the same Handler, so
        // mLocationManager is assigned before those tasks use it.
        handler.post(() -> {
            //获取系统LocationManager服务
            mLocationManager = (LocationManager) mContext.getSystemService(Context
                    .LOCATION_SERVICE);
            //检测权限
            if (!checkLocationPermission()) {
                // Without permission nothing is read or registered, so mLocation stays null until
                // a later refresh succeeds.
                return;
            }
            try {
                mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // Asks for updates at most every 1000 ms with no minimum distance; the
                    // listener stops them after the first fix.
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            1000, 0, mLocationListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public boolean checkLocationPermission() {
        //首先检测当前的手机版本是否大于6.0，做运行时权限适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns false only when both coarse and fine location are denied, so either grant is
            // enough. Below API 23 permissions are granted at install time, so this returns true.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission
                    .ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&  //检测权限是否获取
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission
                            .ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                FileLogger.debug(LocationUtil.class, "permission location denied");
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * 从网络位置获取经纬度
     */
    public String getLocationFromNetwork() {
        // One-element array so the lambda posted below can assign to it.
        final String[] locationStr = {""};
        //当天已保存过位置时直接返回
        long saveTime = getSaveTime();
        // A save time from today means a fix arrived today. The in-memory location is preferred,
        // then the stored string, and only an empty stored string falls through to a refresh.
        if (isSameDate(saveTime)) {
            if (mLocation != null) {
                locationStr[0] = generateLocationStr(mLocation);
                return locationStr[0];
            } else {
                locationStr[0] = getLocationStr();
                if (!TextUtils.isEmpty(locationStr[0])) {
                    return locationStr[0];
                }
            }
        }
        // Runs later on the main thread and repeats initLocation's read and registration, so a new
        // fix reaches callers only through the listener's cache on a later call.
        handler.post(() -> {
            if (checkLocationPermission()) {
                try {
                    //从最后一次成功解析的缓存中取位置信息
                    mLocation = mLocationManager.getLastKnownLocation(LocationManager
                            .NETWORK_PROVIDER);
                    if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                1000, 0, mLocationListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mLocation != null) {
                    locationStr[0] = generateLocationStr(mLocation);
                }
            }
        });
        // The posted task runs after this returns, so this gives the location known so far, such
        // as the last known one that initLocation read.
        return generateLocationStr(mLocation);
    }

    private String generateLocationStr(Location mLocation) {
        if (mLocation != null) {//经度,纬度
            // Longitude comes first, e.g. longitude 116.4 and latitude 39.9 give "116.4,39.9";
            // null gives an empty string.
            return mLocation.getLongitude() + "," + mLocation.getLatitude();
        }
        return "";
    }

    /**
     * Synchronized lazy load, because getLocationFromNetwork may read preferences on a caller
     * thread while the listener writes them on the main thread.
     */
    private synchronized SharedPreferences getSharedPref() {
        if (null == mSp && null != mContext) {
            mSp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return mSp;
    }

    private String getLocationStr() {
        return getSharedPref().getString(KEY_LOCATION, "");
    }

    private void setLocationStr(String locationStr) {
        getSharedPref().edit().putString(KEY_LOCATION, locationStr).apply();
    }

    private long getSaveTime() {
        return getSharedPref().getLong(KEY_SAVE_TIME, 0);
    }

    private void setSaveTime(long saveTime) {
        getSharedPref().edit().putLong(KEY_SAVE_TIME, saveTime).apply();
    }

    /**
     * 判断两个时间是否是同一天内
     */
    private boolean isSameDate(long time) {
        // A time of 0, the default when nothing has been saved, is treated as not today.
        if (time <= 0) {
            return false;
        }
        // Compares year, month and day in the default time zone, so a fix saved at 23:59 is stale
        // one minute after midnight.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int mon = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(time);
        return (year == calendar.get(Calendar.YEAR) && mon == calendar.get(Calendar.MONTH) &&
                day == calendar.get(Calendar.DAY_OF_MONTH));
    }

    //创建位置监听器
    private LocationListener mLocationListener = new LocationListener() {
        //位置发生改变后调用
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                mLocation = location;
                setLocationStr(generateLocationStr(mLocation));
                setSaveTime(System.currentTimeMillis());
                // One fix is enough: updates stop and any pending posted refresh is dropped, so a
                // new request is posted only once the cached fix is no longer from today.
                mLocationManager.removeUpdates(mLocationListener);
                handler.removeCallbacksAndMessages(null);
            }
        }

        //provider的状态在可用、暂时不可用和无服务三个状态之间改变时
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        //provider被用户关闭后调用
        @Override
        public void onProviderDisabled(String provider) {
        }

        //provider被用户开启后调用
        @Override
        public void onProviderEnabled(String provider) {
        }
    };

    public void destroy() {
        // Clearing the singleton makes the next getInstance build a new instance and run
        // initLocation again.
        sInstance = null;
        handler.removeCallbacksAndMessages(null);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        mLocationManager = null;
        mLocation = null;
    }
}
