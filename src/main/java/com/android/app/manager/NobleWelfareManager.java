/*
 * Tracks whether the logged-in user has a weekly or a holiday welfare available, fetched from the
 * server and announced by local broadcast. One process-wide instance is created lazily and bound
 * to the application context. requestWelfareExist sends the request only when UserManager reports
 * a login and cancels any request still running. On success it copies both flags from the response
 * and broadcasts, so listeners can then read the getters. resetNobleWelfare clears both flags
 * without broadcasting.
 */
package com.android.app.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.app.App;
import com.android.app.http.EasyHttpEx;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;

public class NobleWelfareManager {

    /**
     * volatile lets the double-checked locking in get hand other threads a fully built instance.
     */
    private static volatile NobleWelfareManager sInstance;

    private Context mContext;

    private boolean hasWeekWelfare;    // 是否有周福利
    private boolean hasHolidayWelfare; // 是否有节日福利

    private Disposable mWelfareExistDisposable;

    public static NobleWelfareManager get() {
        if (sInstance == null) {
            synchronized (NobleWelfareManager.class) {
                if (sInstance == null) {
                    sInstance = new NobleWelfareManager();
                }
            }
        }

        return sInstance;
    }

    private NobleWelfareManager() {
        mContext = App.getInstance();
    }

    //请求是否有可领取的福利
    public void requestWelfareExist() {
        // Without a login nothing is sent and the flags keep their current values.
        if (!UserManager.get().isLogin()) {
            return;
        }
        // Disposing the earlier request means only the latest response can update the flags.
        if (mWelfareExistDisposable != null && !mWelfareExistDisposable.isDisposed()) {
            mWelfareExistDisposable.dispose();
        }

        mWelfareExistDisposable = EasyHttpEx.post("welfareIfExist")
                .execute(new SimpleCallBack<HasNobleWelfare>() {
                    @Override
                    public void onSuccess(HasNobleWelfare hasNobleWelfare) {
                        hasWeekWelfare = hasNobleWelfare.hasWeekWelfare;
                        hasHolidayWelfare = hasNobleWelfare.hasHolidayWelfare;
                        Intent intent = new Intent("ACTION_LOCAL_BROADCAST_UPDATE_WELFARE_INFO");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }

                    // Failures are ignored, so the flags keep their previous values and no
                    // broadcast is sent.
                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }

    public boolean hasWeekWelfare() {
        return hasWeekWelfare;
    }

    public boolean hasHolidayWelfare() {
        return hasHolidayWelfare;
    }

    public void resetNobleWelfare() {
        hasHolidayWelfare = false;
        hasWeekWelfare = false;
    }

    /**
     * Response body of the welfare check; the outer class reads its private fields directly in
     * onSuccess.
     */
    class HasNobleWelfare implements Serializable {


        private boolean hasWeekWelfare;    // 是否有周福利
        private boolean hasHolidayWelfare; // 是否有节日福利

        public boolean isHasWeekWelfare() {
            return hasWeekWelfare;
        }

        public void setHasWeekWelfare(boolean hasWeekWelfare) {
            this.hasWeekWelfare = hasWeekWelfare;
        }

        public boolean isHasHolidayWelfare() {
            return hasHolidayWelfare;
        }

        public void setHasHolidayWelfare(boolean hasHolidayWelfare) {
            this.hasHolidayWelfare = hasHolidayWelfare;
        }
    }
}
