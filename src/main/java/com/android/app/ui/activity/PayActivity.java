/*
 * Runs a cloud-game purchase screen. It loads a commodity list and an announcement feed from the
 * server, lets the user pick a commodity and a payment channel, and posts an order whose reply is
 * passed to WeiXinPay, AliPay or QQPay. The current choice lives in the isSelected flag of the
 * CommodityInfo objects held by the adapter, and submitPay, showExitDialog and clickItemView all
 * read or change it there. A logged-out user is sent to LoginActivity, and onActivityResult
 * continues the payment when the request code is REQ_PAY_LOGIN_CODE. A local broadcast keeps the
 * user header in step with VIP updates, and an intent carrying the finish extra closes the screen
 * through onNewIntent.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.app.App;
import com.android.app.R;
import com.android.app.adapter.CommodityAdapter;
import com.android.app.bean.CommodityInfo;
import com.android.app.bean.FirstPayRewardDetailInfo;
import com.android.app.bean.FirstPayRewardInfo;
import com.android.app.bean.LoginInfo;
import com.android.app.bean.PayCommodityInfo;
import com.android.app.bean.PayOrderInfo;
import com.android.app.bean.ServiceInfo;
import com.android.app.bean.VipInfo;
import com.android.app.decoration.GridSpacingItemDecoration;
import com.android.app.dialog.ExitPayDialog;
import com.android.app.dialog.FirstPayRewardSuccessDialog;
import com.android.app.dialog.NetworkProgressDialogWrapper;
import com.android.app.dialog.ServiceInfoDialog;
import com.android.app.helper.PCHelper;
import com.android.app.http.EasyHttpEx;
import com.android.app.manager.UserManager;
import com.android.app.pay.AliPay;
import com.android.app.pay.QQPay;
import com.android.app.pay.WeiXinPay;
import com.android.app.ui.widgets.ToolbarView;
import com.android.app.util.InitConfigUtil;
import com.android.app.util.SupportUtil;
import com.sdk.cloud.loader.RemoteDataModel;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.cloud.widgets.AutoTextSwitcher;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.ui.delegate.OnRefreshListener;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.ui.widgets.LoadingView;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.StatusBarUtil;
import com.sdk.lib.util.UiUtil;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 支付页面
 *
 */
public class PayActivity extends BaseActivity
        implements View.OnClickListener, CommodityAdapter.OnClickItemViewListener, ToolbarView.OnBackClickListener, OnRefreshListener {

    /**
     * Separate request codes tell a plain login from one started by the pay button, so that
     * onActivityResult can continue with submitPay after the second kind succeeds.
     */
    private static final int REQ_LOGIN_CODE = 11;
    private static final int REQ_PAY_LOGIN_CODE = 12;

    // PayActivity的跳转类型
    private int mPayType = 0;
    // 正常支付类型
    public static final int PAY_TYPE_NORMAL = 0;
    // 续费
    public static final int PAY_TYPE_RENEW = 1;
    // 用户消费完成后续费
    public static final int PAY_TYPE_RENEW_CONSUME = 2;
    // 取排队
    public static final int PAY_TYPE_PLAY_QUEUE = 3;
    // 取排队，浮层提示
    public static final int PAY_TYPE_PLAY_QUEUE_FLOAT = 4;
    /**
     * Intent extra keys. EXTRA_PAY_TYPE is read into mPayType, and EXTRA_PAY_FINISH is only
     * checked in onNewIntent.
     */
    private static final String EXTRA_PAY_TYPE = "pay_type";
    private static final String EXTRA_PAY_FINISH = "pay_finish";

    /**
     * Sends an intent with the finish extra set to true. An instance that receives it through
     * onNewIntent closes itself instead of showing the page again.
     */
    public static void actionFinish(Activity activity) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(EXTRA_PAY_FINISH, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The default of false means that any other new intent leaves the screen open.
        boolean isFinish = intent.getBooleanExtra(EXTRA_PAY_FINISH, false);
        if (isFinish) {
            finish();
        }
    }

    /**
     * Delegates to the Activity overload when possible. Otherwise it adds FLAG_ACTIVITY_NEW_TASK,
     * which Android requires when an activity is started from a context that is not an activity,
     * such as an application or service context.
     */
    public static void action(Context context, int from, int type) {
        if (context instanceof Activity) {
            action((Activity) context, from, type);
        } else {
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("from", from);
            intent.putExtra("type", type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * With no pay type extra, getParams_2 falls back to PAY_TYPE_NORMAL.
     */
    public static void action(Activity activity, int from, int type) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * Only this overload sets the pay type. getParams_2 reads it into mPayType, which later goes
     * out as the "type" order parameter and is saved with SPUtil.setPayType once an order id
     * arrives.
     */
    public static void action(Activity activity, int from, int type, int payType) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra(EXTRA_PAY_TYPE, payType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so VIP updates refresh
        // the header for the whole life of the activity.
        registerLoginBroadcast();
    }

    @Override
    protected void getParams_2() {
        super.getParams_2();
        if (getIntent() != null) {
            // For example, an intent built by action(activity, from, type, PAY_TYPE_RENEW) gives
            // mPayType 1.
            mPayType = getIntent().getIntExtra(EXTRA_PAY_TYPE, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switcher stays null when initView returned early on an unsupported device. Starting
        // it here and stopping it in onPause keeps the announcements rotating only while the
        // screen is in the foreground.
        if (mPayNotificationSwitcher != null) {
            mPayNotificationSwitcher.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPayNotificationSwitcher != null) {
            mPayNotificationSwitcher.stop();
        }
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        BarTextColorUtils.StatusBarLightMode(this);
    }

    /**
     * View references are filled in by initView. They all stay null if the device check there
     * fails.
     */
    private ScrollView mScrollView;
    private View mPayCommodityLy;
    private ImageView mUserHeaderIv;
    private ImageView mUserHeaderMaskIv;
    private TextView mUserNickNameTv;
    private TextView mUserSignatureTv;
    private TextView mLoginTv;
    private AutoTextSwitcher mPayNotificationSwitcher;
    private PayNotificationFactory mNotificationFactory;
    private RecyclerView mCommodityRecyclerView;
    private CommodityAdapter mCommodityAdapter;
    private ImageView mNoCommodityHintImageView;
    private TextView mNoCommodityHintTextView;
    private TextView mPayCommodityTitleTv;
    private RadioGroup mPayPlatformRadioGroup;
    private TextView mSumMoneyTv;
    private TextView mReducedPriceTv;
    private TextView mSubmitPayTv;
    private LoadingView mLoadingView;
    private LinearLayout mPayNotificationLy;

    @Override
    public void initView() {
        // Bails out before any view lookup or network load. Every later view field is therefore
        // left null on unsupported devices.
        if (!SupportUtil.isSupportPlay(this)) {
            MessageHelper.showToast(this, "当前设备不支持云游戏");
            finish();
            return;
        }

        ToolbarView toolbar = (ToolbarView) findViewById(R.id.toolbar);
        toolbar.build(2, this);
        toolbar.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, R.color.color_fpsdk_title);
        toolbar.setTitle(R.string.string_cloud_game_pay);
        // Enables the toolbar's right-hand option, and onOptClick handles taps on it.
        toolbar.setOpt(true, R.string.string_vip_service_title, R.drawable.ic_service);
        mScrollView = (ScrollView) findViewById(R.id.pay_layout_scroll_view);
        mPayCommodityLy = findViewById(R.id.pay_commodity_ly);
        findViewById(R.id.login_rl).setOnClickListener(this);
        mUserHeaderIv = (ImageView) findViewById(R.id.user_header_iv);
        mUserHeaderMaskIv = (ImageView) findViewById(R.id.user_header_mask);
        mUserNickNameTv = (TextView) findViewById(R.id.user_nick_name_tv);
        mUserSignatureTv = (TextView) findViewById(R.id.user_signature_tv);
        mLoginTv = (TextView) findViewById(R.id.user_login_tv);
        mPayNotificationSwitcher = (AutoTextSwitcher) findViewById(R.id.pay_notification_switcher);
        mNotificationFactory = new PayNotificationFactory(this);
        mPayNotificationSwitcher.setFactory(mNotificationFactory);

        mCommodityRecyclerView = (RecyclerView) findViewById(R.id.commodity_recycler_view);
        // Grid spacing is given in dp and converted to pixels for the current screen: 8dp and 4dp.
        int spacing = UiUtil.dip2px(this, 8);
        int spacing2 = UiUtil.dip2px(this, 4);
        mCommodityRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacing, spacing2, false));
        mCommodityAdapter = new CommodityAdapter(this);
        mCommodityRecyclerView.setAdapter(mCommodityAdapter);
        mCommodityAdapter.setOnClickItemViewListener(this);
        mNoCommodityHintImageView = (ImageView) findViewById(R.id.pay_no_commodity_iv);
        mNoCommodityHintTextView = (TextView) findViewById(R.id.pay_no_commodity_desc_tv);
        mPayPlatformRadioGroup = (RadioGroup) findViewById(R.id.pay_platform_radio_group);
        // The saved default selects a channel: 1 checks the WeiXin button, 2 the Ali button and 3
        // the QQ button. Any other value leaves the group unchecked. In that case
        // getCheckedRadioButtonId returns -1, findViewById returns null, and the pay code falls
        // back to platform "3".
        int payMode = SPUtil.getPayModeDefault(this);
        // Below API 17 the WeiXin button is hidden, and the mode is forced to 3 so that a hidden
        // button can never be the checked one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            findViewById(R.id.wx_pay_rb).setVisibility(View.GONE);
            payMode = 3;
        }

        switch (payMode) {
            case 1:
                mPayPlatformRadioGroup.check(R.id.wx_pay_rb);
                break;
            case 2:
                mPayPlatformRadioGroup.check(R.id.ali_pay_rb);
                break;
            case 3:
                mPayPlatformRadioGroup.check(R.id.qq_pay_rb);
                break;
            default:
        }

        mPayCommodityTitleTv = (TextView) findViewById(R.id.pay_commodity_title);
        mSumMoneyTv = (TextView) findViewById(R.id.rmb_sum_money_tv);
        mReducedPriceTv = (TextView) findViewById(R.id.reduced_price_tv);
        mSubmitPayTv = (TextView) findViewById(R.id.submit_pay_tv);
        mSubmitPayTv.setOnClickListener(this);
        findViewById(R.id.faq_rl).setOnClickListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mLoadingView.setOnRefreshListener(this);
        // 公告
        mPayNotificationLy = (LinearLayout) findViewById(R.id.announcement_layout);
        // Created before any request, because loadServiceInfo and reqPayOrder both show their
        // progress through this wrapper.
        mNetworkProgressDialogWrapper = new NetworkProgressDialogWrapper(this);
        // Commodities and announcements load in parallel with separate callbacks, while the header
        // is filled at once from the locally held login state.
        loadPayCommodityInfo();
        loadNotification();
        setupLoginView();
    }

    /**
     * Fills the header from UserManager. It is called again after a login result and on each
     * VIP-info broadcast, so every branch sets the views it relies on.
     */
    private void setupLoginView() {
        View diamondsIcon = findViewById(R.id.pay_diamonds_icon);
        if (UserManager.get().isLogin()) {
            LoginInfo loginInfo = UserManager.get().getLoginInfo();
            if (!TextUtils.isEmpty(loginInfo.getIconUrl())) {
                ImageLoadUtil.getInstance(this).loadImageOval(loginInfo.getIconUrl(), mUserHeaderIv);
            } else {
                mUserHeaderIv.setImageResource(R.drawable.ic_mine_user_header);
            }

            if (!TextUtils.isEmpty(loginInfo.getNickName())) {
                mUserNickNameTv.setText(loginInfo.getNickName());
            } else {
                mUserNickNameTv.setText(R.string.string_default_nick_name);
            }

            VipInfo vipInfo = UserManager.get().getVipInfo();
            // Without VIP info the mask is hidden and the diamond count shows as 0.
            if (vipInfo == null) {
                mUserHeaderMaskIv.setVisibility(View.GONE);
                mUserSignatureTv.setText(getResources().getString(R.string.string_cloud_game_diamonds, 0));
            } else {
                // A VIP state of 0 hides the level mask and any other state shows it. State 2
                // draws from the separate "invalid" image array.
                if (vipInfo.getVipState() == 0) {
                    mUserHeaderMaskIv.setVisibility(View.GONE);
                } else {
                    mUserHeaderMaskIv.setVisibility(View.VISIBLE);
                }
                TypedArray typedArray;
                if (vipInfo.getVipState() == 2) {
                    typedArray = getResources().obtainTypedArray(R.array.vip_level_invalid);
                } else {
                    typedArray = getResources().obtainTypedArray(R.array.vip_level);
                }
                int length = typedArray.length();
                // Levels past the end are clamped to the last entry. For example, with 5 entries a
                // level of 7 uses index 4. A negative level keeps whatever image the mask already
                // had.
                if (vipInfo.getVipLevel() >= length) {
                    mUserHeaderMaskIv.setImageResource(typedArray.getResourceId(length - 1, 0));
                } else if (vipInfo.getVipLevel() >= 0) {
                    mUserHeaderMaskIv.setImageResource(typedArray.getResourceId(vipInfo.getVipLevel(), 0));
                }
                // A TypedArray must be recycled after use so the shared instance can be reused.
                typedArray.recycle();
                mUserSignatureTv.setText(getResources().getString(R.string.string_cloud_game_diamonds, vipInfo.getDiamonds()));
            }
            mLoginTv.setVisibility(View.GONE);
            diamondsIcon.setVisibility(View.VISIBLE);
        } else {
            diamondsIcon.setVisibility(View.GONE);
            mUserSignatureTv.setText(R.string.string_cloud_game_guest_hint);
            mUserHeaderIv.setImageResource(R.drawable.ic_mine_user_header);
        }
    }

    /**
     * Asks the user to confirm leaving, based on the first selected commodity. With no adapter
     * list the activity closes at once. If no item is selected, no dialog is built and the screen
     * stays open. onExit closes the page, and onContinue leaves it as it is.
     */
    private void showExitDialog() {
        if (mCommodityAdapter == null || mCommodityAdapter.getAdapterList() == null) {
            finish();
            return;
        }
        ExitPayDialog dialog = null;
        List<CommodityInfo> list = mCommodityAdapter.getAdapterList();
        for (CommodityInfo commodityInfo : list) {
            if (commodityInfo.isSelected()) {
                dialog = new ExitPayDialog(this, mType, -24018, commodityInfo);
                break;
            }
        }
        if (dialog != null) {
            dialog.setOnClickBtnListener(new ExitPayDialog.OnClickBtnListener() {
                @Override
                public void onExit() {
                    PayActivity.this.finish();
                }

                @Override
                public void onContinue() {

                }
            });
            dialog.show();
        }
    }

    /**
     * Shows the total and the saving for a commodity. For a custom item both scale with the
     * diamond count. For example, 50 diamonds at a real price of 0.10 gives "5.00", and an
     * original price of 0.12 gives a saving of 50 × 0.02 = 1.0. Fixed items show their real price
     * as is.
     */
    private void setupPayView(CommodityInfo commodityInfo) {
        if (commodityInfo.isCustom()) {
            // Going over the maximum only shows a toast here and the total is still displayed.
            // reqPayOrder is where an out-of-range amount is actually refused.
            if (commodityInfo.getDiamonds() > commodityInfo.getMaxDiamonds()) {
                MessageHelper.showToast(this, String.format(Locale.CHINA, "最多可充值%d个钻石", commodityInfo.getMaxDiamonds()));
            }
            mSumMoneyTv.setText(String.format("%.2f", commodityInfo.getDiamonds() * commodityInfo.getRealPrice()));
            if (commodityInfo.getOriginalPrice() > commodityInfo.getRealPrice()) {
                mReducedPriceTv.setText(getString(R.string.string_reduced_price, commodityInfo.getDiamonds() * (commodityInfo.getOriginalPrice() - commodityInfo.getRealPrice())));
                mReducedPriceTv.setVisibility(View.VISIBLE);
            } else {
                mReducedPriceTv.setVisibility(View.GONE);
            }
        } else {
            mSumMoneyTv.setText(String.format("%.2f", commodityInfo.getRealPrice()));
            if (commodityInfo.getOriginalPrice() > commodityInfo.getRealPrice()) {
                mReducedPriceTv.setText(getString(R.string.string_reduced_price, commodityInfo.getOriginalPrice() - commodityInfo.getRealPrice()));
                mReducedPriceTv.setVisibility(View.VISIBLE);
            } else {
                mReducedPriceTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {
        // Records a page-open log using the type and source that the base class read from the
        // intent.
        AppLogUtil.addOpenViewLog(this, mType, mFrom);
    }

    @Override
    public void onBackClick() {
        // When the commodity list is hidden, because loading failed or the list was empty, there
        // is nothing to confirm and the page just closes. Otherwise showExitDialog decides.
        if (mCommodityRecyclerView.getVisibility() == View.GONE) {
            finish();
            return;
        }
        showExitDialog();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key leaves the page only through finish
        // here or the exit dialog.
        if (mCommodityRecyclerView.getVisibility() == View.GONE) {
            finish();
            return;
        }
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reward dialog is dismissed so that its window does not outlive the destroyed
        // activity.
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
        unRegisterLoginBroadcast();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_pay_layout;
    }

    @Override
    public void onOptClick() {
        // A config value of 1 sends the user to CustomerServiceActivity. Any other value shows a
        // dialog with the service contact instead.
        if (InitConfigUtil.getInstance(this).getCustomerServiceContact() == 1) {
            CustomerServiceActivity.action(this, CustomerServiceActivity.class, -108001, mType);
        } else {
            showServiceInfo();
        }
    }

    private void showServiceInfo() {
        // Contact data is cached in SPUtil. An empty cached QQ triggers one network fetch, which
        // stores the result so that later taps open the dialog without a request.
        String serviceQQ = SPUtil.getServiceQQ(this);
        if (TextUtils.isEmpty(serviceQQ)) {
            loadServiceInfo();
        } else {
            showServiceInfoDialog(serviceQQ, SPUtil.getServiceTime(this), SPUtil.getServiceIsOpenQQ(this));
        }
    }

    private void loadServiceInfo() {
        mNetworkProgressDialogWrapper.setMessage("获取客服信息中");
        addCompositeDisposable(EasyHttpEx.post("customerServiceInfo")
                .execute(new ProgressDialogCallBack<ServiceInfo>(mNetworkProgressDialogWrapper, true, false) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        MessageHelper.showToast(PayActivity.this, R.string.string_get_service_info_failed);
                    }

                    @Override
                    public void onSuccess(ServiceInfo info) {
                        // A null reply or a finishing activity stops here. Progress handling is
                        // still left to onCompleted.
                        if (info == null || isFinishing()) {
                            return;
                        }
                        SPUtil.setServiceQQ(PayActivity.this, info.getServiceQQ());
                        SPUtil.setServiceTime(PayActivity.this, info.getServiceTime());
                        SPUtil.setServiceIsOpenQQ(PayActivity.this, info.isOpenQQ());
                        SPUtil.setServiceQQGroup(PayActivity.this, info.getServiceQQGroup());
                        SPUtil.setServiceQQGroupKey(PayActivity.this, info.getServiceQQGroupKey());
                        showServiceInfoDialog(info.getServiceQQ(), info.getServiceTime(), info.isOpenQQ());
                    }

                    @Override
                    public void onCompleted() {
                        // super.onCompleted is where ProgressDialogCallBack closes its progress
                        // dialog. It is skipped once the activity is destroyed, so no dialog on a
                        // dead window is touched.
                        if (isDestroy()) {
                            return;
                        }
                        super.onCompleted();
                    }
                }));
    }

    private void showServiceInfoDialog(String qq, String time, boolean openQQ) {
        StringBuilder info = new StringBuilder();
        // The text is "QQ: " plus the number, with the service time on a second line only when it
        // is not empty.
        info.append("QQ: ").append(qq);
        if (!TextUtils.isEmpty(time)) {
            info.append("\n").append(time);
        }
        ServiceInfoDialog dialog = new ServiceInfoDialog(this, info.toString(), qq, openQQ);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_rl:
                // Tapping the login row does nothing for a user who is already logged in.
                if (!UserManager.get().isLogin()) {
                    LoginActivity.action(this, REQ_LOGIN_CODE, mType, -84001);
                }
                break;
            case R.id.faq_rl:
                WebActivity.action(this, WebActivity.class, -60000, -90001, "http://faq.example/html/sw-question-1.html", "常见问题");
                break;
            case R.id.submit_pay_tv:
                onClickSubmitPay();
                break;
            default:
        }
    }

    /**
     * The handler for the pay button, also used as the confirm action of the first-pay dialog. It
     * does nothing while the list is hidden. A logged-in user pays at once, while a guest goes to
     * login with REQ_PAY_LOGIN_CODE, and onActivityResult resumes the payment after a successful
     * login. The click log is written in both cases.
     */
    private void onClickSubmitPay() {
        if (mCommodityRecyclerView.getVisibility() == View.GONE) {
            return;
        }
        if (UserManager.get().isLogin()) {
            submitPay();
        } else {
            LoginActivity.action(this, REQ_PAY_LOGIN_CODE, mType, -84001);
        }

        if (mPayPlatformRadioGroup != null) {
            // The platform defaults to "3" unless the checked radio button carries a String tag,
            // which then replaces it.
            String payPlatform = String.valueOf(3);
            RadioButton checkedButton = (RadioButton) findViewById(mPayPlatformRadioGroup.getCheckedRadioButtonId());
            Object tag = checkedButton != null ? checkedButton.getTag() : null;
            if (tag instanceof String) {
                payPlatform = (String) tag;
            }
            AppLogUtil.addClickViewLog(App.getInstance(), 2018, mType, "-1", "-1", "-1", payPlatform);
        }
    }

    /**
     * Reads the platform tag the same way as onClickSubmitPay and then orders the first selected
     * commodity. Its position is saved in mSelectedCommodityIndex, so a later reload of the list,
     * such as after a 416 error, selects the same slot again. With no selected item no request is
     * made.
     */
    private void submitPay() {
        if (mPayPlatformRadioGroup == null) {
            return;
        }
        String payPlatform = String.valueOf(3);
        RadioButton checkedButton = (RadioButton) findViewById(mPayPlatformRadioGroup.getCheckedRadioButtonId());
        Object tag = checkedButton != null ? checkedButton.getTag() : null;
        if (tag instanceof String) {
            payPlatform = (String) tag;
        }
        if (mCommodityAdapter == null || mCommodityAdapter.getAdapterList() == null) {
            return;
        }
        List<CommodityInfo> list = mCommodityAdapter.getAdapterList();
        CommodityInfo commodityInfo;
        for (int i = 0; i < list.size(); i++) {
            commodityInfo = list.get(i);
            if (!commodityInfo.isSelected()) {
                continue;
            }
            mSelectedCommodityIndex = i;
            reqPayOrder(commodityInfo, payPlatform);
            break;
        }
    }

    /**
     * Starts at 0, so the first list load selects the first item unless the first-pay rule in
     * loadPayCommodityInfo applies.
     */
    private int mSelectedCommodityIndex;

    /**
     * Sets the loading view to state 1 before the request. Errors hide the list and put the
     * loading view into state 2 with a message, and its refresh callback runs onRefresh, which
     * calls this method again.
     */
    private void loadPayCommodityInfo() {
        mLoadingView.setState(1);
        addCompositeDisposable(EasyHttpEx.post("commodityInfo")
                .execute(new SimpleCallBack<PayCommodityInfo>() {
                    @Override
                    public void onError(ApiException e) {
                        hidePayCommodityList();
                        mLoadingView.showState(2, getString(R.string.string_get_commodity_info_failed), "");
                    }

                    @Override
                    public void onSuccess(PayCommodityInfo info) {
                        mLoadingView.setState(0);
                        if (info == null) {
                            hidePayCommodityList();
                            return;
                        }

                        if (!TextUtils.isEmpty(info.getTitle())) {
                            mPayCommodityTitleTv.setText(info.getTitle());
                        }

                        List<CommodityInfo> list = info.getCommodityInfoList();

                        FirstPayRewardInfo rewardInfo = info.getFirstPayReward();
                        // A null or empty list hides the grid and disables the submit button, so
                        // nothing can be ordered.
                        if (list == null || list.size() <= 0) {
                            hidePayCommodityList();
                            return;
                        } else {
                            showPayCommodityList();
                        }
                        // Picks the item to preselect. With a first-pay reward, more than one
                        // item, and a reward price not above the first item's real price, the
                        // second item is chosen. Otherwise the saved index is used if it is in
                        // range, and item 0 if not. For example, a saved index of 4 and a new list
                        // of 3 items selects item 0.
                        if (rewardInfo != null && list.size() > 1 && rewardInfo.getPrice() <= list.get(0).getRealPrice()) {
                            final CommodityInfo commodityInfo = list.get(1);
                            commodityInfo.setSelected(true);
                            setupPayView(commodityInfo);
                        } else if (list.size() > mSelectedCommodityIndex) {
                            final CommodityInfo commodityInfo = list.get(mSelectedCommodityIndex);
                            commodityInfo.setSelected(true);
                            setupPayView(commodityInfo);
                        } else {
                            final CommodityInfo commodityInfo = list.get(0);
                            commodityInfo.setSelected(true);
                            setupPayView(commodityInfo);
                        }
                        // setupPayView already ran on the chosen item, so the total matches the
                        // selection the adapter will draw.
                        mCommodityAdapter.setList(list, rewardInfo);
                    }
                }));
    }

    /**
     * Ignores broadcasts that arrive after destruction, and redraws the header only for the
     * VIP-info update action.
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isDestroy()) {
                return;
            }
            if (intent == null) {
                return;
            }
            if ("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO".equals(intent.getAction())) {
                setupLoginView();
            }
        }
    }

    /**
     * Collects the bean titles for the switcher. The bean list itself goes to the factory, so that
     * a tapped line can be mapped back to its bean. With no titles, the switcher and layout are
     * left as they were.
     */
    private void reloadPayNotification(List<AbsBean> payNotificationInfos) {
        if (mPayNotificationSwitcher == null) {
            return;
        }

        if (mPayNotificationLy == null) {
            return;
        }

        List<String> notifications = new ArrayList<>();
        for (AbsBean bean : payNotificationInfos) {
            notifications.add(bean.getTitle());
        }

        if (notifications.size() > 0) {
            mPayNotificationSwitcher.setTexts(notifications.toArray(new String[notifications.size()]));
            mNotificationFactory.setPayNotifications(payNotificationInfos);
            mPayNotificationSwitcher.start();
            mPayNotificationLy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static nested class, so it holds the activity only through the context it is given. It
     * builds one-line marquee TextViews for the announcement switcher.
     */
    private static class PayNotificationFactory implements ViewSwitcher.ViewFactory {

        private final Context context;
        private List<AbsBean> payNotifications;

        PayNotificationFactory(Context context) {
            this.context = context;
        }

        void setPayNotifications(List<AbsBean> payNotifications) {
            this.payNotifications = payNotifications;
        }

        @Override
        public View makeView() {
            TextView textView = new TextView(context);
            // The text is 12dp with 8dp of vertical padding.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            int padding = UiUtil.dip2px(context, 8);
            textView.setPadding(0, padding, 0, padding);

            //设置TextView的点击监听事件
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click acts only when the view's tag is an Integer inside the bounds of
                    // payNotifications. A missing tag, a null list or a stale index is ignored.
                    if (!(view.getTag() instanceof Integer)) {
                        return;
                    }
                    int index = (int) view.getTag();
                    if (payNotifications == null || index < 0 || index >= payNotifications.size()) {
                        return;
                    }

                    PCHelper.handleBeanClick(view, null, payNotifications.get(index), -90000);
                }
            });

            return textView;
        }
    }

    private NetworkProgressDialogWrapper mNetworkProgressDialogWrapper;

    private void loadNotification() {
        new RemoteDataModel().loadDataByPage(this, RequestCodeHelper.getRequestActionGetPayNotification(), new OnDataResponseListener() {
            @Override
            public void onResponse(int code, int requestAction, Object o) {
                // Only a response with code 1 and an AbsBean payload counts as data. Anything else
                // leaves the announcements hidden.
                if (code == 1 && o instanceof AbsBean) {
                    AbsBean basicInfo = (AbsBean) o;
                    reloadPayNotification(basicInfo.getInfos());
                }
            }

            @Override
            public RequestParams getParam() {
                // The request carries just the common headers built from this activity.
                return new RequestParams()
                        .fillHeaders(PayActivity.this);
            }
        });
    }

    /**
     * showPayCommodityList and hidePayCommodityList are opposites. They switch between the grid
     * and the empty hint and enable or disable the submit button. The list's visibility is the
     * flag that onBackClick, onBackPressed and onClickSubmitPay check.
     */
    private void showPayCommodityList() {
        mCommodityRecyclerView.setVisibility(View.VISIBLE);
        mNoCommodityHintImageView.setVisibility(View.GONE);
        mNoCommodityHintTextView.setVisibility(View.GONE);
        mSubmitPayTv.setEnabled(true);
    }

    private void hidePayCommodityList() {
        mCommodityRecyclerView.setVisibility(View.GONE);
        mNoCommodityHintImageView.setVisibility(View.VISIBLE);
        mNoCommodityHintTextView.setVisibility(View.VISIBLE);
        mSubmitPayTv.setEnabled(false);
        // Hiding also resets the displayed total to "0", so a stale price does not remain next to
        // a disabled button.
        mSumMoneyTv.setText("0");
    }

    /**
     * Payment helpers are created on first use and then reused for later orders on this screen.
     */
    private WeiXinPay mWeiXinPay;
    private AliPay mAliPay;
    private QQPay mQQPay;

    /**
     * Checks the order before any request. For custom items the diamond count must lie within the
     * inclusive bounds. For example, with a minimum of 10 and a maximum of 1000, an amount of 5 is
     * refused with a toast, while 10 and 1000 pass.
     */
    private void reqPayOrder(CommodityInfo commodityInfo, String payPlatform) {
        if (commodityInfo.isCustom()) {
            int diamonds = commodityInfo.getDiamonds();
            if (diamonds < commodityInfo.getMinDiamonds()) {
                MessageHelper.showToast(this, String.format(Locale.CHINA, "请至少充值%d个钻石", commodityInfo.getMinDiamonds()));
                return;
            } else if (diamonds > commodityInfo.getMaxDiamonds()) {
                MessageHelper.showToast(this, String.format(Locale.CHINA, "最多可充值%d个钻石", commodityInfo.getMaxDiamonds()));
                return;
            }
        }

        // Platform 1 maps to WeiXinPay, 2 to AliPay and 3 to QQPay. Each support check can stop
        // the order before the network call, and any other code returns without ordering.
        switch (Integer.parseInt(payPlatform)) {
            case 1:
                if (mWeiXinPay == null) {
                    mWeiXinPay = new WeiXinPay(this);
                }
                if (!mWeiXinPay.isSupportWXPay(commodityInfo.getCommodityId(), mFrom, mType)) {
                    return;
                }
                break;
            case 2:
                if (mAliPay == null) {
                    mAliPay = new AliPay(this);
                }
                if (!mAliPay.isSupportPay(commodityInfo.getCommodityId(), mFrom, mType)) {
                    return;
                }
                break;
            case 3:
                if (mQQPay == null) {
                    mQQPay = new QQPay(this);
                }
                if (!mQQPay.isSupportQQPay(commodityInfo.getCommodityId(), mFrom, mType)) {
                    return;
                }
                break;
            default:
                return;
        }

        mNetworkProgressDialogWrapper.setMessage("获取订单信息中");
        // All order fields are sent as strings. The "type" parameter carries mPayType from the
        // launching intent.
        PostRequest request = (PostRequest) EasyHttpEx.post("payOrder")
                .params("commodityId", commodityInfo.getCommodityId())
                .params("diamonds", String.valueOf(commodityInfo.getDiamonds()))
                .params("price", String.valueOf(commodityInfo.getRealPrice()))
                .params("payPlatform", payPlatform)
                .params("type", String.valueOf(mPayType));
        addCompositeDisposable(request
                .execute(new ProgressDialogCallBack<PayOrderInfo>(mNetworkProgressDialogWrapper, true, false) {
                    @Override
                    public void onError(ApiException e) {
                        int code = e.getCode();
                        String msg = e.getMessage();
                        String desMsg = e.getDisplayMessage();
                        FileLogger.debug(PayActivity.class, "onError: " + "\ne.getCode() = " + code +
                                "\n e.getMessage() = " + msg + "\n e.getDisplayMessage() = " + desMsg);
                        // super.onError runs before the code-specific toasts.
                        super.onError(e);
                        // Each server code has its own handling. 406 shows a toast only, and 408
                        // shows a toast and closes the page. 416 reloads the commodity list, which
                        // keeps the saved position. 499 shows the server's own message when it has
                        // one, and every other code shows a generic failure.
                        if (e.getCode() == 406) {
                            MessageHelper.showToast(PayActivity.this, R.string.string_get_order_info_error_406);
                        } else if (e.getCode() == 408) {
                            MessageHelper.showToast(PayActivity.this, R.string.string_get_order_info_error_408);
                            finish();
                        } else if (e.getCode() == 416) {
                            MessageHelper.showToast(PayActivity.this, R.string.string_cloud_game_commodity_expire);
                            loadPayCommodityInfo();
                        } else if (e.getCode() == 499 && !TextUtils.isEmpty(e.getMessage())) {
                            MessageHelper.showToast(PayActivity.this, e.getMessage());
                        } else {
                            MessageHelper.showToast(PayActivity.this, R.string.string_get_order_info_failed);
                        }
                    }

                    @Override
                    public void onSuccess(PayOrderInfo info) {
                        // An order without an id is treated as a failure, and nothing is stored or
                        // sent on.
                        if (info.getOrderId() == null) {
                            MessageHelper.showToast(PayActivity.this, R.string.string_get_order_info_failed);
                            return;
                        }
                        // The order id and the pay type are saved before the payment helper is
                        // called.
                        SPUtil.setPayOrderId(PayActivity.this, info.getOrderId());
                        SPUtil.setPayType(PayActivity.this, mPayType);

                        // Dispatch follows the platform in the server reply, not the radio button.
                        // A helper is created here if the support check did not already create it.
                        switch (info.getPayPlatform()) {
                            case 1:
                                if (mWeiXinPay == null) {
                                    mWeiXinPay = new WeiXinPay(PayActivity.this);
                                }
                                mWeiXinPay.sendWxPayReq(info, info.getOrderId(), mFrom, mType);
                                break;
                            case 2:
                                if (mAliPay == null) {
                                    mAliPay = new AliPay(PayActivity.this);
                                }
                                mAliPay.sendAliPayReq(info, info.getOrderId(), mFrom, mType);
                                break;
                            case 3:
                                if (mQQPay == null) {
                                    mQQPay = new QQPay(PayActivity.this);
                                }
                                mQQPay.sendQQPayReq(info, info.getOrderId(), mFrom, mType);
                                break;
                            default:
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (isDestroy()) {
                            return;
                        }
                        super.onCompleted();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any child activity are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_LOGIN_CODE:
                setupLoginView();
                // Both login codes refresh the header and ask for fresh VIP info. Only the pay
                // code goes on to submitPay, which reads the current radio button and selection.
                UserManager.get().requestVipInfo();
                break;
            case REQ_PAY_LOGIN_CODE:
                setupLoginView();
                UserManager.get().requestVipInfo();
                submitPay();
                break;
            default:
        }
    }

    @Override
    public void clickItemView(int position, CommodityInfo commodityInfo, boolean needRefresh) {
        if (mCommodityAdapter == null) return;
        List<CommodityInfo> list = mCommodityAdapter.getAdapterList();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            CommodityInfo info = list.get(i);
            if (position == i) {
                commodityInfo.setSelected(true);
                if (!info.isCustom()) {
                    // hide the soft keyboard only when a view holds focus
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(
                                    getCurrentFocus().getApplicationWindowToken(),
                                    0);
                        }
                    }
                } else if (mScrollView.getScrollY() != mPayCommodityLy.getTop()) {
                    mScrollView.scrollTo(0, mPayCommodityLy.getTop());
                }
                setupPayView(commodityInfo);
            } else if (info.isSelected()) {
                info.setSelected(false);
            }
        }
        if (needRefresh) {
            mCommodityAdapter.notifyDataSetChanged();
        }
    }

    private FirstPayRewardSuccessDialog mPayDialog;

    /**
     * Replaces any reward dialog already on screen before showing a new one. Its confirm button
     * runs onClickSubmitPay, so the same login redirect and logging apply as for the pay button.
     */
    @Override
    public void showFirstPayDialog(CommodityInfo commodityInfo, List<FirstPayRewardDetailInfo> rewardInfo) {
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
        mPayDialog = new FirstPayRewardSuccessDialog(this, commodityInfo, rewardInfo);
        mPayDialog.setCancelable(true);
        mPayDialog.setCancelableOnTouchOutside(true);
        mPayDialog.setConfirmText(getString(R.string.string_mine_immediate_recharge));
        mPayDialog.setOnConfirmListener(this::onClickSubmitPay);
        mPayDialog.show();
    }

    /**
     * Called by the loading view's retry and reloads the commodity list.
     */
    @Override
    public void onRefresh() {
        loadPayCommodityInfo();
    }

    private LocalBroadcastReceiver mLocalBroadcastReceiver;

    /**
     * Reuses the existing receiver object if there is one. It listens only for the VIP-info action
     * through the in-process LocalBroadcastManager.
     */
    private void registerLoginBroadcast() {
        if (mLocalBroadcastReceiver == null) {
            mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_LOCAL_BROADCAST_UPDATE_VIP_INFO");
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalBroadcastReceiver, intentFilter);
    }

    private void unRegisterLoginBroadcast() {
        // The null check covers the case where nothing was ever registered.
        if (mLocalBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver);
        }
    }
}
