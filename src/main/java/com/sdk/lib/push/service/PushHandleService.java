/*
 * Handles push work in onHandleIntent, choosing the job from the "action" string extra. For
 * ACTION_SHOW_PUSH it parses the JSON message into a PushBean, copies the push type, offline flag
 * and raw vendor message onto it, and passes it to PushNotifyHelper.onPushReceive, which stores,
 * logs and broadcasts it. For ACTION_PUSH_NOTIFICATION_CLICK it takes the bean from the "entity"
 * extra and passes it to PushNotifyHelper.onPushClick. Callers start it with actionCommonService,
 * or build the same Intent with pendingCommonService or actionCommonServiceIntent.
 */
package com.sdk.lib.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.app.service.IntentServiceCompat;
import com.android.app.util.ServiceCompatUtil;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.push.notification.PushNotifyHelper;

public class PushHandleService extends IntentServiceCompat {
    private static String testPushJson =

            "{\n" +
                    "    \"id\":345,\n" +
                    "    \"icon\":\"http://img.example/upflie/icon/1099_0/2019/01/17/FZHyd0B4.png\",\n" +
                    "    \"title\":\"#王者荣耀2.0#嫦娥姐姐降临峡谷\",\n" +
                    "    \"content\":\"嫦娥姐姐都免费送了，谁还不是个小兔子了>>\",\n" +
                    "    \"clear\":0,\n" +
                    "    \"type\":6,\n" +
                    "    \"showType\":1,\n" +
                    "    \"data\":{\n" +
                    "        \"type\":101,\n" +
                    "        \"id\":\"7836\",\n" +
                    "        \"title\":\"王者荣耀\",\n" +
                    "        \"icon\":\"\",\n" +
                    "        \"bannerurl\":\"\",\n" +
                    "        \"shortDesc\":\"\",\n" +
                    "        \"infos\":[\n" +
                    "            {\n" +
                    "                \"type\":-1,\n" +
                    "                \"id\":\"4796\",\n" +
                    "                \"sId\":\"378658\",\n" +
                    "                \"title\":\"王者荣耀\",\n" +
                    "                \"channel\":\"321\",\n" +
                    "                \"downloadUrl\":\"http://down.s.qq.com/download/1104466820/apk/10031615_com.tencent.tmgp.sgame.apk\",\n" +
                    "                \"downloadCount\":4652,\n" +
                    "                \"classify\":\"游戏\",\n" +
                    "                \"subClassify\":\"男生游戏\",\n" +
                    "                \"shortDesc\":\"上官婉儿登场 书写新的传奇\",\n" +
                    "                \"parClassName\":\"网游,MOBA,竞技\",\n" +
                    "                \"screenType\":\"1\",\n" +
                    "                \"classId\":\"236\",\n" +
                    "                \"safeTag\":\"安全,无病毒\",\n" +
                    "                \"language\":\"zh\",\n" +
                    "                \"phoneNum\":\"\",\n" +
                    "                \"subjectId\":\"-1\",\n" +
                    "                \"ota\":0,\n" +
                    "                \"longDesc\":\"\",\n" +
                    "                \"score\":5,\n" +
                    "                \"packageName\":\"com.tencent.tmgp.sgame\",\n" +
                    "                \"version\":\"1.43.1.6\",\n" +
                    "                \"versionCode\":43010604,\n" +
                    "                \"md5\":\"62ec7b077b7e6751f7ed262668f87c5d\",\n" +
                    "                \"crc32\":\"2b583a08\",\n" +
                    "                \"apkSize\":2013052989,\n" +
                    "                \"bannerurl\":\"http://img.example/upflie/pic/1099_0/2018/12/18/NQmGOFji.jpg\",\n" +
                    "                \"author\":\"腾讯游戏\",\n" +
                    "                \"operation\":2,\n" +
                    "                \"operationValue\":\"\",\n" +
                    "                \"position\":1,\n" +
                    "                \"playStatus\":-1,\n" +
                    "                \"giftNum\":0,\n" +
                    "                \"sourceType\":0,\n" +
                    "                \"screens\":[\n" +
                    "\n" +
                    "                ],\n" +
                    "                \"labels\":[\n" +
                    "\n" +
                    "                ],\n" +
                    "                \"icon\":\"http://img.example/upflie/icon/1099_0/2018/12/20/x8hcW3uz.png\",\n" +
                    "                \"animationType\":0,\n" +
                    "                \"relativeInfos\":[\n" +
                    "\n" +
                    "                ],\n" +
                    "                \"parclassid\":\"2\",\n" +
                    "                \"customerAppId\":\"0\",\n" +
                    "                \"isDownload\":1,\n" +
                    "                \"baseResType\":1\n" +
                    "            }\n" +
                    "        ],\n" +
                    "        \"operation\":2,\n" +
                    "        \"operationValue\":\"\",\n" +
                    "        \"webUrl\":\"\",\n" +
                    "        \"labels\":[\n" +
                    "\n" +
                    "        ],\n" +
                    "        \"targetPageTab\":0,\n" +
                    "        \"targetPageId\":-48016,\n" +
                    "        \"position\":1,\n" +
                    "        \"showtitle\":0,\n" +
                    "        \"intent\":{\n" +
                    "            \"extra\":{\n" +
                    "\n" +
                    "            }\n" +
                    "        },\n" +
                    "        \"baseResType\":2\n" +
                    "    }\n" +
                    "}";
    public static final String ACTION_START = "g";
    public static final String ACTION_SHOW_PUSH = "i";
    public static final String ACTION_PUSH_NOTIFICATION_CLICK = "j";

    /**
     * Builds the same Intent as actionCommonServiceIntent. The action is put first and the extras
     * are merged after it, so an "action" key inside extras would replace it; null extras are
     * skipped.
     */
    public static Intent pendingCommonService(Context context, String action, Bundle extras) {
        Intent intent = new Intent(context, PushHandleService.class);
        intent.putExtra("action", action);

        if (extras != null) {
            intent.putExtras(extras);
        }

        return intent;
    }

    public static void testReceivePush() {
    }

    /**
     * Starts the service through ServiceCompatUtil with an Intent from actionCommonServiceIntent.
     */
    public static void actionCommonService(Context context, String action, Bundle extra) {
        ServiceCompatUtil.startService(context, actionCommonServiceIntent(context, action, extra));
    }

    public static Intent actionCommonServiceIntent(Context context, String action, Bundle extras) {
        Intent intent = new Intent(context, PushHandleService.class);
        intent.putExtra("action", action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public PushHandleService() {
        super("PushHandleService");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Intents whose action is any other value, ACTION_START included, fall through and do nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getStringExtra("action");
        if (ACTION_SHOW_PUSH.equals(action)) {
            // Missing extras fall back to pushType 0 and offline false; the message and vendor
            // message come through as null when absent.
            handlePushReceive(intent.getIntExtra("pushType", 0),
                    intent.getStringExtra("message"),
                    intent.getBooleanExtra("offline", false),
                    intent.getStringExtra("umengMessage"));
        } else if (ACTION_PUSH_NOTIFICATION_CLICK.equals(action)) {
            // Passes the whole extras Bundle, which is expected to hold the bean under "entity" as
            // generatePushClickArgs builds it.
            Bundle bundle = intent.getExtras();
            handlePushClick(getApplicationContext(), bundle);

        }
    }

    /**
     * Any exception, such as from a null bundle or a missing bean reaching bean.getId(), is
     * printed and dropped, so a bad click Intent does nothing.
     */
    private void handlePushClick(Context context, Bundle bundle) {
        try {
            PushNotifyHelper.onPushClick(context, (PushBean) bundle.getParcelable("entity"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a bean with a non-empty id was handed to
     * PushNotifyHelper.onPushReceive. parse catches its own errors, so the id check is what
     * rejects messages whose JSON yields no id.
     */
    private boolean handlePushReceive(int pushType, String message, boolean isOfflinePush, String umengMessage) {
        try {
            PushBean bean = new PushBean().parse(message);
            if (TextUtils.isEmpty(bean.getId())) {
                return false;
            }
            // These three values are not read by parse and must be set before onPushReceive, which
            // logs pushType and offline and broadcasts the whole bean.
            bean.pushType = pushType;
            bean.offline = isOfflinePush;
            bean.mUMessage = umengMessage;
            // An exception here, such as a non-numeric id failing Integer.parseInt, lands in the
            // catch and gives false.
            PushNotifyHelper.onPushReceive(this, bean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
