/*
 * Dialog that lets the user pick one of up to two AppBean entries. The entries come from the list
 * given to the constructor. onCreate sizes the window and fills one or two fixed rows through
 * setupItemView, which stores each AppBean as the row's tag. onClick reads that tag back, hands
 * the bean to the AppSelectListener and logs a click whose code depends on the bean's play-consume
 * type. An icon URL and a listener must be set before the dialog is shown, because onCreate reads
 * the icon and onClick reads the listener.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

import java.util.List;

public class ConsumeAppSelectPlayDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private CharSequence mMessage;
    private ImageView iconImageView;
    private String icon;
    /**
     * Optional. Without it, a row click does nothing at all, not even logging.
     */
    private AppSelectListener mAppSelectListener;
    /**
     * Only the first two entries are displayed. Any further entries are ignored.
     */
    private List<AppBean> mAppList;

    public interface AppSelectListener {
        void onAppSelected(@NonNull AppBean appBean);
    }

    public ConsumeAppSelectPlayDialog(Context context, List<AppBean> appList) {
        super(context, R.style.MWidgetDialogTransparent);
        this.mContext = context;
        this.mAppList = appList;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAppSelectListener(AppSelectListener appSelectListener) {
        mAppSelectListener = appSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(mContext, R.layout.dialog_consume_app_select_play, null);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Landscape screens use half the width and portrait screens use 80%. For example, a
            // width of 1080 on a taller screen gives 864.
            int width = UiUtil.getWidth(mContext, true);
            int height = UiUtil.getHeight(mContext, true);
            if (width > height) {
                layoutParams.width = width / 2;
            } else {
                layoutParams.width = (int) (width * 0.8);
            }
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        iconImageView = contentView.findViewById(R.id.title_image);
        // With no icon set, the image view keeps whatever its layout defines.
        if (!TextUtils.isEmpty(icon)) {
            ImageLoadUtil.getInstance(getContext()).loadImageOval(icon, iconImageView);
        }

        contentView.findViewById(R.id.dialog_consume_close).setOnClickListener(v -> dismiss());

        // A null or empty list leaves nothing to choose, so the dialog closes right after
        // creation.
        if (mAppList != null && mAppList.size() > 0) {
            if (mAppList.size() == 1) {
                AppBean appBean1 = mAppList.get(0);
                // A null entry leaves its row unbound: it has no tag, no listener and keeps its
                // layout visibility.
                if (appBean1 != null) {
                    RelativeLayout appRow1 = contentView.findViewById(R.id.app1);
                    TextView typeText1 = contentView.findViewById(R.id.appType1);
                    TextView descText1 = contentView.findViewById(R.id.appDesc1);
                    appRow1.setOnClickListener(this);
                    setupItemView(appRow1, typeText1, descText1, appBean1);
                }
            } else if (mAppList.size() > 1) {
                AppBean appBean1 = mAppList.get(0);
                if (appBean1 != null) {
                    RelativeLayout appRow1 = contentView.findViewById(R.id.app1);
                    TextView typeText1 = contentView.findViewById(R.id.appType1);
                    TextView descText1 = contentView.findViewById(R.id.appDesc1);
                    appRow1.setOnClickListener(this);
                    setupItemView(appRow1, typeText1, descText1, appBean1);
                }

                AppBean appBean2 = mAppList.get(1);
                if (appBean2 != null) {
                    RelativeLayout appRow2 = contentView.findViewById(R.id.app2);
                    TextView typeText2 = contentView.findViewById(R.id.appType2);
                    TextView descText2 = contentView.findViewById(R.id.appDesc2);
                    appRow2.setOnClickListener(this);
                    setupItemView(appRow2, typeText2, descText2, appBean2);
                }
            }
        } else {
            dismiss();
        }
    }

    /**
     * Tags the row with its bean so onClick can recover it. Type 0 gets the platform-account label
     * and type 1 the personal-account label, each with the bean's own description. Any other type
     * hides the row entirely.
     */
    private void setupItemView(@NonNull View view, @NonNull TextView type_tv, @NonNull TextView desc_tv,
                               @NonNull AppBean appBean) {
        view.setTag(appBean);
        switch (appBean.getPlayConsumeType()) {
            case 0: {
                type_tv.setText("平台账号");
                desc_tv.setText(appBean.getPlayConsumeTypeDesc());
                view.setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                type_tv.setText("个人账号");
                desc_tv.setText(appBean.getPlayConsumeTypeDesc());
                view.setVisibility(View.VISIBLE);
            }
            break;
            default:
                view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The dialog is not dismissed here, so closing it after a selection is up to the listener or
     * the close button.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (mAppSelectListener != null && tag instanceof AppBean) {
            AppBean appBean = (AppBean) tag;
            mAppSelectListener.onAppSelected(appBean);
            // The listener is notified before logging. Types other than 0 and 1 are passed to the
            // listener but not logged.
            switch (appBean.getPlayConsumeType()) {
                case 0: {
                    AppLogUtil.addClickViewLog(mContext, 2027, -24038, "-1", "-1", "-1", "-1");
                }
                break;
                case 1: {
                    AppLogUtil.addClickViewLog(mContext, 2028, -24038, "-1", "-1", "-1", "-1");
                }
                break;
                default:
                    break;
            }
        }
    }
}
