/*
 * Keeps the in-memory user session: login info restored and saved through LoginUtil, the VIP info,
 * the list of usable play coupons and a flag for whether any coupon is available. One lazily
 * created instance serves the whole process, bound to the application context. The requests for
 * VIP info, coupon list and coupon existence run only while logged in, each cancelling its own
 * earlier request, and their results pass through the same update methods other callers use.
 * Changes made by the update, add, remove and request methods are announced with local broadcasts.
 * logout clears all state, cancels the three requests and broadcasts the user id that was logged
 * out.
 */
package com.android.app.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.app.App;
import com.android.app.bean.LoginInfo;
import com.android.app.bean.PlayCouponInfo;
import com.android.app.bean.VipInfo;
import com.android.app.http.EasyHttpEx;
import com.android.app.util.LoginUtil;
import com.sdk.lib.log.statistics.FileLogger;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

    /**
     * volatile lets the double-checked locking in get hand other threads a fully built instance.
     */
    private static volatile UserManager sInstance;

    private Context mContext;
    /**
     * 登录信息
     */
    private LoginInfo mLoginInfo;
    /**
     * vip信息
     */
    private VipInfo mVipInfo;
    /**
     * 可用的游玩券
     */
    private ArrayList<PlayCouponInfo> mAvailablePlayCouponList;

    /**
     * Set only from the playCouponIfExist response and cleared by resetHasAvailablePlayCoupon or
     * logout; it is not derived from the coupon list.
     */
    private boolean hasAvailablePlayCoupon; //是否有可用的免费券

    /**
     * Handles of the in-flight requests, kept so a newer request or logout can cancel them.
     */
    private Disposable mVipInfoDisposable;
    private Disposable mMinePlayCouponListDisposable;
    private Disposable mPlayCouponExistDisposable;

    public static UserManager get() {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new UserManager();
                }
            }
        }

        return sInstance;
    }

    private UserManager() {
        mContext = App.getInstance();
    }

    /**
     * 从本地文件中初始化登录缓存信息
     */
    public void initLoginInfo() {
        // Only a saved login is loaded; otherwise mLoginInfo keeps its value, null on a fresh
        // start. The token is logged only as "empty" or masked.
        if (LoginUtil.isLogin(mContext)) {
            // 从本地缓存中取出logininfo
            mLoginInfo = LoginUtil.getLoginInfo(mContext);
            String token = mLoginInfo.getToken();
            FileLogger.debug(UserManager.class, "init login token:" + (TextUtils.isEmpty(token) ? "empty" : "***"));
        }

    }

    /**
     * 更新logininfo
     *
     * @param newLoginInfo 新的登录信息
     */
    public void updateLoginInfo(LoginInfo newLoginInfo) {
        // LoginUtil gets both the current and the new info, and its return value becomes the
        // cached login.
        mLoginInfo = LoginUtil.updateLoginInfo(mContext, mLoginInfo, newLoginInfo);
    }

    public LoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    /**
     * 獲取登錄用戶id
     *
     * @return 用戶id，如果沒有登錄則為空
     */
    public String getUserId() {
        String userId = "";
        if (mLoginInfo == null) {
            return userId;
        }
        // 用戶唯一id
        String token = mLoginInfo.getToken();
        if (TextUtils.isEmpty(token)) {
            return userId;
        }
        // token以冒号分隔，第三段为用户id
        String[] strArr = token.split(":");
        // For a token like "a:b:42:c" this yields "42"; a token with fewer than three segments,
        // such as "a:b", yields an empty id.
        if (strArr.length > 2) {
            userId = strArr[2];
        }

        return userId;
    }

    /**
     * 判断是否已经登录
     */
    public boolean isLogin() {
        // A login object with an empty token counts as logged out, so every request method below
        // does nothing.
        return mLoginInfo != null && !TextUtils.isEmpty(mLoginInfo.getToken());
    }

    /**
     * 执行登出操作
     */
    public void logout() {
        // The id must be read before mLoginInfo is cleared, because getUserId derives it from the
        // cached token and would return empty afterwards.
        String userId = getUserId();
        // 1. 更新当前缓存信息
        mLoginInfo = null;
        mVipInfo = null;
        mAvailablePlayCouponList = null;
        hasAvailablePlayCoupon = false;
        // Cancelling pending requests keeps a late response from refilling VIP or coupon state
        // after logout.
        disposeRequest(mVipInfoDisposable);
        disposeRequest(mMinePlayCouponListDisposable);
        disposeRequest(mPlayCouponExistDisposable);
        // 2. 删除本地保存的缓存信息
        LoginUtil.logout(mContext);
        // 3. 发送需要执行登出操作的广播
        Intent intent = new Intent("ACTION_LOCAL_BROADCAST_LOGOUT");
        intent.putExtra("userId", userId);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void disposeRequest(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * 更新vip信息
     *
     * @param vipInfo 新的vip信息
     */
    public void updateVipInfo(VipInfo vipInfo) {
        // Null info, or info equal by VipInfo.equals to the cached one, changes nothing and sends
        // no broadcast.
        if (vipInfo == null) {
            return;
        }
        if (vipInfo.equals(mVipInfo)) {
            return;
        }

        mVipInfo = vipInfo;

        Intent intent = new Intent("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * 直接通知vip信息变化
     */
    public void notifyVipInfoChanged() {
        // Sends the same broadcast as updateVipInfo without storing anything, so listeners re-read
        // getVipInfo.
        Intent intent = new Intent("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public int getVipState() {
        // Gives 0 when no VIP info is cached, e.g. before the first response or after logout.
        int status = 0;
        if (mVipInfo != null) {
            status = mVipInfo.getVipState();
        }

        return status;
    }

    public VipInfo getVipInfo() {
        return mVipInfo;
    }

    /**
     * Returns the cached list itself, null until the first update or add; changes made through it
     * send no broadcast.
     */
    public ArrayList<PlayCouponInfo> getAvailablePlayCouponList() {
        return mAvailablePlayCouponList;
    }

    public int getAvailablePlayCouponCount() {
        return mAvailablePlayCouponList == null ? 0 : mAvailablePlayCouponList.size();
    }

    public boolean getHasAvailablePlayCoupon() {
        return hasAvailablePlayCoupon;
    }

    public void resetHasAvailablePlayCoupon() {
        hasAvailablePlayCoupon = false;
    }

    /**
     * 更新可用游玩卷
     *
     * @param playCouponList 游玩卷列表
     */
    public void updateAvailablePlayCouponList(ArrayList<PlayCouponInfo> playCouponList) {
        // A null list keeps the current coupons and sends nothing.
        if (playCouponList == null) {
            return;
        }

        // The list is cleared in place, so references already taken from
        // getAvailablePlayCouponList see the new contents.
        if (mAvailablePlayCouponList == null) {
            mAvailablePlayCouponList = new ArrayList<>();
        } else {
            mAvailablePlayCouponList.clear();
        }


        for (PlayCouponInfo playCouponInfo : playCouponList) {
            if (playCouponInfo == null) {
                continue;
            }
            // Only coupons with status 0 and usage status 0 are kept, e.g. three coupons where one
            // has usage status 1 leave two; the broadcast below goes out even when none remain.
            if (playCouponInfo.getStatus() == 0 && playCouponInfo.getUsageStatus() == 0) {
                mAvailablePlayCouponList.add(playCouponInfo);
            }
        }

        // 发送广播，通知游玩卷有变化了
        Intent intent = new Intent("ACTION_LOCAL_BROADCAST_UPDATE_AVAILABLE_PLAY_COUPON");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 添加可用游玩卷
     *
     * @param playCouponInfo 游玩卷
     */
    public void addAvailablePlayCoupon(PlayCouponInfo playCouponInfo) {
        if (playCouponInfo == null) {
            return;
        }
        if (mAvailablePlayCouponList == null) {
            mAvailablePlayCouponList = new ArrayList<>();
        }

        // There is no duplicate check, so adding the same coupon twice leaves two entries; a
        // rejected coupon sends no broadcast, though the list may already have been created.
        if (playCouponInfo.getStatus() == 0 && playCouponInfo.getUsageStatus() == 0) {
            mAvailablePlayCouponList.add(playCouponInfo);
            // 通知广播
            Intent intent = new Intent("ACTION_LOCAL_BROADCAST_ADD_AVAILABLE_PLAY_COUPON");
            intent.putExtra("extra_play_coupon", playCouponInfo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * 删除某个可用的游玩卷
     *
     * @param useAvailablePlayCoupon 要删除的游玩卷
     */
    public void removeAvailablePlayCoupon(PlayCouponInfo useAvailablePlayCoupon) {
        if (useAvailablePlayCoupon == null) {
            return;
        }
        if (mAvailablePlayCouponList == null) {
            return;
        }
        // ArrayList.remove matches by equals and drops only the first match; the broadcast goes
        // out only when something was removed.
        boolean result = mAvailablePlayCouponList.remove(useAvailablePlayCoupon);
        if (result) {
            // 通知广播
            Intent intent = new Intent("ACTION_LOCAL_BROADCAST_REMOVE_AVAILABLE_PLAY_COUPON");
            intent.putExtra("extra_play_coupon", useAvailablePlayCoupon);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * 获取vip信息
     */
    public void requestVipInfo() {
        // Logged-out calls do nothing; otherwise a VIP request still running is cancelled so only
        // the newest response reaches updateVipInfo.
        if (!isLogin()) {
            return;
        }
        if (mVipInfoDisposable != null && !mVipInfoDisposable.isDisposed()) {
            mVipInfoDisposable.dispose();
        }

        mVipInfoDisposable = EasyHttpEx.post("vipInfo").execute(new SimpleCallBack<VipInfo>() {
            @Override
            public void onError(ApiException e) {
                // Errors are only logged; the cached VIP info stays as it was.
                String errMsg = e.toString();
                FileLogger.debug(UserManager.class, "requestVipInfo error:" + errMsg);
            }

            @Override
            public void onSuccess(VipInfo vipInfo) {
                UserManager.this.updateVipInfo(vipInfo);
            }
        });
    }

    /**
     * 获取可用游玩券信息
     */
    public void requestMinePlayCouponList() {
        if (!isLogin()) {
            return;
        }
        if (mMinePlayCouponListDisposable != null && !mMinePlayCouponListDisposable.isDisposed()) {
            mMinePlayCouponListDisposable.dispose();
        }

        // The server list is filtered by updateAvailablePlayCouponList before anything is cached.
        mMinePlayCouponListDisposable = EasyHttpEx.post("minePlayCouponList").execute(new SimpleCallBack<ArrayList<PlayCouponInfo>>() {
            @Override
            public void onError(ApiException e) {
                String errMsg = e.toString();
                FileLogger.debug(UserManager.class, "requestMinePlayCouponInfo error:" + errMsg);
            }

            @Override
            public void onSuccess(ArrayList<PlayCouponInfo> couponInfo) {
                UserManager.this.updateAvailablePlayCouponList(couponInfo);
            }
        });
    }

    /**
     * Asks the server whether any coupon is available and stores the answer in
     * hasAvailablePlayCoupon, cancelling an earlier such request first.
     */
    public void requestPlayCouponExist() {
        if (!isLogin()) {
            return;
        }
        if (mPlayCouponExistDisposable != null && !mPlayCouponExistDisposable.isDisposed()) {
            mPlayCouponExistDisposable.dispose();
        }

        mPlayCouponExistDisposable = EasyHttpEx.post("playCouponIfExist").execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean gives false when the key is missing; the broadcast is sent
                    // whether or not the value changed, while malformed JSON skips both.
                    hasAvailablePlayCoupon = jsonObject.optBoolean("hasAvailablePlayCoupon");

                    Intent intent = new Intent("ACTION_LOCAL_BROADCAST_UPDATE_PLAY_COUPON_INFO");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });

    }

}
