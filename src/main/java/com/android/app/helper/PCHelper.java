/*
 * Turns taps on list items, and external launch requests, into screen openings. handleBeanClick
 * dispatches first on the bean's class and then on its item view type, sending the many card
 * layouts to clickSubjectView. clickSubjectView dispatches on the item operation type and may feed
 * the first child bean back into handleBeanClick. openOutCall parses a request from a file and
 * routes it by type to the same openDetail, openWebView and launch helpers. Most direct launches
 * pass Intent.FLAG_ACTIVITY_NEW_TASK, which Android needs when the context is the application
 * context rather than an activity.
 */
package com.android.app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.android.app.App;
import com.android.app.R;
import com.android.app.service.PushService;
import com.android.app.ui.activity.CommActivity;
import com.android.app.ui.activity.CommCloudGameActivity;
import com.android.app.ui.activity.DownloadActivity;
import com.android.app.ui.activity.FoundGameDetailActivity;
import com.android.app.ui.activity.GameDetailActivity;
import com.android.app.ui.activity.GameUpdateActivity;
import com.android.app.ui.activity.ImagePreview;
import com.android.app.ui.activity.MailDetailActivity;
import com.android.app.ui.activity.MainActivity;
import com.android.app.ui.activity.PayActivity;
import com.android.app.ui.activity.PlayCouponActivity;
import com.android.app.ui.activity.SuggestActivity;
import com.android.app.ui.activity.VipLevelExplainActivity;
import com.android.app.ui.activity.WebActivity;
import com.android.app.ui.fragment.MainFragment;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.OutCallBean;
import com.sdk.cloud.bean.PlayGameBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.helper.PlayClickHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.download.util.ApkHelper;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.contract.ListContract;
import com.sdk.lib.util.SystemUtil;

import java.util.List;

/**
 * Desc:页面跳转辅助
 *
 */

public class PCHelper{

    /**
     * 基础业务点击事件
     * @param view
     * @param listView
     * @param bean 点击的bean
     * @param position 位置
     */
    public static void handleBeanClick(View view, ListContract.ListView listView, AbsBean bean, int position) {
        if(bean == null ){
            return;
        }
        // The application context is the fallback, replaced by the list view's context when one is
        // given. This lets calls with a null listView, as from clickSubjectView, still launch
        // screens.
        Context context = App.getInstance().getApplicationContext();
        if(listView != null){
            context = listView.getContext();
        }
        
        //推送点击
        if(bean instanceof PushBean){
            PushService.actionPushService(context, (PushBean)bean, false);
            return;
        }
        
        int itemType = bean.getItemViewType();
        switch (itemType) {
            case -101:
                // Reads the tab index stored as a tag on the tapped view, so this case needs a
                // non-null view carrying that tag.
                ImagePreview.action(context, bean, (Integer) view.getTag(R.id.id_fpsdk_tag_tab));
                break;
                
            case 106://搜索
                // The search case reports the tap through the list view; with no list view it does
                // nothing.
                if(listView != null){
                    listView.onSearchWordClick(bean, -36003, position);
                }
                break;
                
            case -2:
            case -1:
                openDetail(context, bean, position);
                break;
            case 100://顶部banner
            case 101://头部标题
            case 102://顶部banner
            case 103://区头
            case 104:
            case 105://顶部banner
            case 107://通用分区卡片
            case 108://平铺卡片左标题右大图
            case 109://顶部banner
            case 110://顶部banner
            case 111://顶部banner
            case 112:
            case 113:
            case 114://顶部banner
            case 116:
            case 120:
            case 121://预下载
            case 122://标签卡片
            case 123://标签模块
            case 124://简单游戏平铺
            case 125://通用问题卡片
            case 126://OPPO分布
            {
                // All these card layouts share one path: what happens is decided by the bean's
                // operation type. Type 0 makes case 3 start the game rather than open its detail
                // page.
                clickSubjectView(context, bean, position, 0);
            }
                break;
            case 1001://home/find/找到的跳转小标题
                // Launches only from an activity context; from the application context the tap is
                // ignored.
                if(context instanceof Activity){
                    FoundGameDetailActivity.action(context, FoundGameDetailActivity.class, -12003, position, bean);
                }
                break;
            case 1003:
                {
                    // These entries pick their screen by target page id, and ids not listed here
                    // do nothing.
                    int targetPaId = bean.getTargetPageId();
                    switch (targetPaId) {
                    case -48001:
                        DownloadActivity.action(context, DownloadActivity.class, bean.getTargetPageId(), position, 0, bean, Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                        
                    case -48011:
                        // This entry opens a fixed page id and passes no bean, unlike the grouped
                        // ids below, which forward their own page id and the bean.
                        CommActivity.action(context, CommActivity.class, -42000, position, null, Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                        
                    case -48009:
                        SuggestActivity.action(context, bean.getTargetPageId(), position, Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                        
                    case -48008:
                    case -48007:
                    case -48006:
                    case -48005:
                        CommActivity.action(context, CommActivity.class, bean.getTargetPageId(), position, 0, bean, Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                        
                    case -48004:
                        GameUpdateActivity.action(context, GameUpdateActivity.class, -48004, position, 0, bean, Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                        
                    default:
                        break;
                    }
                }
                break;

        default:
            break;
        }
    }

    public static void clickSubjectView(Context context, AbsBean bean, int position, int type) {
        // A null context falls back to the application context, and beans that are not SubjectBean
        // are ignored.
        if (context == null) {
            context = App.getInstance().getApplicationContext();
        }
        if (bean instanceof SubjectBean) {
            SubjectBean subjectBean = (SubjectBean) bean;
            List<AbsBean> appInfos = subjectBean.getInfos();
            int opType = bean.getItemOprationType();
            switch (opType) {

            case 0:
                FileLogger.debug(PCHelper.class, "opType none");
                break;
            case 1:
                CommActivity.action(context, CommActivity.class, -30001, position, bean, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 2:
            {
                // Re-dispatches the first child bean through handleBeanClick with no view or list
                // view, so it follows that child's own view type. An empty or null list does
                // nothing.
                if (appInfos != null && appInfos.size() > 0) {
                    AbsBean appBean = appInfos.get(0);
                    handleBeanClick(null, null, appBean, position);
                }
            }
                break;
            case 3:
            {
                if (appInfos != null && appInfos.size() > 0) {
                    AbsBean appBean = appInfos.get(0);
                    if (appBean instanceof AppBean) {
                        AppBean tempBean = (AppBean) appBean;
                        // A play status of 3 shows the maintenance toast and returns before any
                        // launch or detail page.
                        if(tempBean.getPlayStatus() == 3){
                            ToastCompat.makeText(context, R.string.string_fpsdk_hint_play_maintaining, Toast.LENGTH_LONG).show();
                            return;
                        }
                        PlayGameBean playInfo = (PlayGameBean) tempBean.getPlayInfo();
                        // Type 0, which handleBeanClick passes, starts the game through
                        // PlayClickHelper only when play info exists. Any other type opens the
                        // detail page instead.
                        if (type == 0) {// 走启动逻辑
                            if (playInfo != null) {
                                PlayClickHelper.handlePlayClick(context, SystemUtil.getUid(context), tempBean, position);
                            }
                        } else {
                            // 走详情

                            openDetail(context, appBean, position);
                        }
                    }
                }
            }
                break;
            case 4:
                openWebView(context, subjectBean, position);
                break;
            case 1001:
                CommCloudGameActivity.action(context, CommCloudGameActivity.class, -30002, position, bean, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 1003:
                // 切换tab
                MainActivity.action(context, MainActivity.class, -6000, position, 2, false);
                break;
            case 1004:
                PlayCouponActivity.action(context, position);
                break;
            case 1005://邮箱
                openMailDetail(context, subjectBean, position);
                break;
            case 1009:
                VipLevelExplainActivity.action(context, position, -48023);
                break;
            case 1010://福利中心界面打开充值界面
                PayActivity.action(context, position, -90001);
                break;
            default:
                int viewType = bean.getItemViewType();
                FileLogger.debug(PCHelper.class, "unknown opType:" + viewType);
                break;
            }
        }
    }
    
    public static void openWebView(Context context, AbsBean bean, int position) {
        if(bean == null ){
            return;
        }
        WebActivity.action(context, WebActivity.class, -60000, position, bean, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    
    /**
     * 跳转到消息详情
     * @param context
     * @param bean
     * @param position
     */
    private static void openMailDetail(Context context, SubjectBean bean, int position){
        if (null == bean) {
            return;
        }
        MailDetailActivity.enter(context, -48019, position, bean.getTitle(), bean.getMailTime(), bean.getSDesc(), bean.getWebUrl());
    }

    // 跳转到浏览器
    public static boolean openUrl(Context context, AbsBean bean) {
        try {
            // Only a SubjectBean carries a URL here; anything else returns false without starting
            // anything.
            if (bean instanceof SubjectBean == false) {
                return false;
            }
            Uri uri = Uri.parse(((SubjectBean) bean).getWebUrl());
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webIntent.setData(uri);
            // Pins the intent to the bean's named browser only if that package is installed;
            // otherwise Android resolves ACTION_VIEW itself.
            if (ApkHelper.isInstalledApk(context, ((SubjectBean) bean).getBrowser())) {
                webIntent.setPackage(((SubjectBean) bean).getBrowser());
            }
            context.startActivity(webIntent);

        } catch (ActivityNotFoundException e) {
        }
        return true;
    }

    public static boolean downloadApkFromWeb(Context context, AbsBean bean) {
        // Downloads from the web go through the browser, exactly as openUrl.
        return openUrl(context, bean);
    }
    
    /**
     * 打开游戏/app详情
     * @param context
     * @param bean
     */
    public static void openDetail(Context context, AbsBean bean, int position){
        // Every detail launch goes through here with the same page id: list taps, subject cards in
        // case 3 with a non-zero type, and external calls.
        GameDetailActivity.action(context, GameDetailActivity.class, -12001, position, bean, Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    
    /**
     * 打开外部调用
     * @param context
     * @param filePath
     * @param position
     * @throws Exception 
     */
    public static void openOutCall(Context context, MainFragment fragment, int currentTab, String filePath, int position) throws Exception{
        // Parse failures are not caught here; they propagate to the caller through the throws
        // clause.
        OutCallBean androidOutCallBean = (OutCallBean) new OutCallBean().parse(filePath);
        int defaultTab = androidOutCallBean.getDefaultTab();
        int type = androidOutCallBean.getItemViewType();
        String target = androidOutCallBean.getTarget();
        // Type, target and default tab are logged before dispatch, so unknown types still leave a
        // trace.
        FileLogger.info(MainFragment.class, "OutCallBean :: type:"+type+" , target:"+target+" , defaultTab:"+defaultTab);
        //外部调用
        switch (androidOutCallBean.getItemViewType()) {
            case 1: //切换tab
            {
                // Switches page only for a non-negative tab that differs from the current one, and
                // only when a fragment is given. The open-view log is written in every case.
                if (defaultTab >= 0 && defaultTab != currentTab) {
                    if(fragment != null){
                        fragment.setCurrentPage(defaultTab);
                    }
                }
                AppLogUtil.addOpenViewLog(context, -6000, -78000);
            }
                break;
                
            case 2: //详情
            {
                // External detail and launch requests build an AppBean holding only the target as
                // its id, and nothing else is set on the bean passed on.
                AppBean bean = new AppBean();
                bean.setId(androidOutCallBean.getTarget());
                openDetail(context, bean, position);
                AppLogUtil.addOpenViewLog(context, -12001, -78000, androidOutCallBean.getTarget());
            }
                break;
                
            case 3: //云启动
            {
                AppBean bean = new AppBean();
                bean.setId(androidOutCallBean.getTarget());
                PlayClickHelper.handlePlayClick(context, SystemUtil.getUid(context), bean, position);
                AppLogUtil.addOpenViewLog(context, -18001, -78000, androidOutCallBean.getTarget());
            }
                break;
                
            case 4: //WEB
            {
                SubjectBean bean = new SubjectBean();
                // The target is used as a web URL here, but as an id in cases 2, 3 and 5.
                bean.setWebUrl(androidOutCallBean.getTarget());
                openWebView(context, bean, position);
                AppLogUtil.addOpenViewLog(context, -60000, -78000);
            }
                break;
            
            case 5: //子程序
            {
                SubjectBean bean = new SubjectBean();
                bean.setId(androidOutCallBean.getTarget());
                CommActivity.action(context, CommActivity.class, -30001, position, 0, bean, Intent.FLAG_ACTIVITY_NEW_TASK);
                AppLogUtil.addOpenViewLog(context, -30001, -78000, "-1", androidOutCallBean.getTarget());
            }
                break;

            // Unknown types do nothing beyond the earlier log line.
            default:
                break;
        }
    }

}
