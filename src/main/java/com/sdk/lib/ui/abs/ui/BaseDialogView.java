/*
 * Dialog body view that inflates a fixed layout holding an icon, title, message text, a custom
 * panel, up to three buttons and a close icon, and routes each click to the matching listener.
 * Buttons and close start hidden and appear only once their listener setter is called. setMessage
 * and setCustomView each switch between the message text and the custom panel, so the later call
 * decides which one shows; setStyle can further hide the title, buttons and message.
 */
package com.sdk.lib.ui.abs.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.R;

public class BaseDialogView extends FrameLayout implements View.OnClickListener, IBaseDialog {
    ImageView icon;
    TextView title;
    TextView message;
    LinearLayout layoutTitle;
    FrameLayout layoutPanel;
    LinearLayout layoutButton;
    TextView positive;
    TextView negative;
    TextView mid;
    View midDivide;
    ImageView close;
    LinearLayout layoutDialog;
    View divide;

    /**
     * Each stays null until its setter runs; onClick skips a null listener, so a visible button
     * without one does nothing.
     */
    OnPositiveButtonClickListener positiveListener;
    OnNegativeButtonClickListener negativeListener;
    OnMidButtonClickListener midListener;
    OnCloseButtonClickListener closeListener;
    /**
     * Passed as the which value to the mid listener.
     */
    public static final int BUTTON_MID = 0;
    /**
     * Starts at 1; only values 3 to 7 alter visibility in setStyle.
     */
    int style = 1;

    public BaseDialogView(final Context context) {
        super(context);
        initViews(context);
    }

    public BaseDialogView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BaseDialogView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public BaseDialogView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Every constructor calls this; inflating into this view makes findViewById resolve the
     * children, and the buttons and close icon are hidden until a listener setter reveals them.
     */
    private void initViews(final Context context) {
        inflate(context, R.layout.layout_fpsdk_dialog_view, this);
        icon = (ImageView) findViewById(R.id.icon);
        close = (ImageView) findViewById(R.id.close);
        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        layoutTitle = (LinearLayout) findViewById(R.id.layout_title);
        layoutPanel = (FrameLayout) findViewById(R.id.layout_panel);
        layoutButton = (LinearLayout) findViewById(R.id.layout_button);
        positive = (TextView) findViewById(R.id.positive);
        negative = (TextView) findViewById(R.id.negative);
        mid = (TextView) findViewById(R.id.mid);
        midDivide = findViewById(R.id.mid_divide);
        layoutDialog = (LinearLayout) findViewById(R.id.layout_dialog);
        divide = findViewById(R.id.divide);

        close.setOnClickListener(this);
        positive.setOnClickListener(this);
        negative.setOnClickListener(this);
        mid.setOnClickListener(this);
        positive.setVisibility(GONE);
        negative.setVisibility(GONE);
        mid.setVisibility(GONE);
        close.setVisibility(GONE);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        layoutDialog.setPadding(left, top, right, bottom);
    }

    /**
     * Edits the panel's existing layout params in place; the cast requires the panel's parent to
     * be a LinearLayout, and the new margins apply on the next layout pass.
     */
    public void setPanelMargins(int left, int top, int right, int bottom) {
        if (layoutPanel != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutPanel.getLayoutParams();
            lp.leftMargin = left;
            lp.rightMargin = right;
            lp.topMargin = top;
            lp.bottomMargin = bottom;
        }
    }

    @Override
    public void setIcon(int iconId) {
        icon.setImageResource(iconId);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getResources().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    @Override
    public void setMessage(int messageId) {
        setMessage(getResources().getString(messageId));
    }

    /**
     * Hides the custom panel; a null or empty msg keeps the previous text, and text containing
     * "<font" is parsed as HTML so its colors render.
     */
    @Override
    public void setMessage(CharSequence msg) {
        layoutPanel.setVisibility(GONE);
        message.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(msg)) {
            if (msg.toString().contains("<font")) {
                message.setText(Html.fromHtml(msg.toString()));
            } else {
                message.setText(msg.toString());
            }
        }
        // Link movement makes any links in the text clickable.
        message.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * colorid is a color resource id resolved through ContextCompat, not a packed color value.
     */
    public void setMessageWithColor(CharSequence msg, int colorid) {
        setMessage(msg);
        message.setTextColor(ContextCompat.getColor(getContext(), colorid));
    }

    /**
     * Sets the text as given, with no HTML detection and no change to message or panel visibility.
     */
    public void setMessageSupportLink(CharSequence msg) {
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(msg);
    }

    public void setMsgAlign(int gravity) {
        if (this.message != null) {
            this.message.setGravity(gravity);
        }
    }

    /**
     * Hides the message and divider; each call adds v to the panel, so repeated calls stack views
     * rather than replace them.
     */
    @Override
    public void setCustomView(View v) {
        layoutPanel.setVisibility(VISIBLE);
        message.setVisibility(GONE);
        if (divide != null) {
            divide.setVisibility(GONE);
        }
        layoutPanel.addView(v);
    }

    /**
     * Calling again replaces both the label and the listener.
     */
    @Override
    public void setOnPositiveButtonClickListener(String btnText, OnPositiveButtonClickListener listener) {
        positive.setVisibility(VISIBLE);
        positive.setText(btnText);
        positiveListener = listener;
    }

    @Override
    public void setOnNegativeButtonClickListener(String btnText, OnNegativeButtonClickListener listener) {
        negative.setVisibility(VISIBLE);
        negative.setText(btnText);
        negativeListener = listener;
    }

    /**
     * The mid button also shows its divider so it is separated from its neighbours.
     */
    @Override
    public void setOnMidButtonClickListener(String btnText, OnMidButtonClickListener listener) {
        mid.setVisibility(VISIBLE);
        midDivide.setVisibility(VISIBLE);
        mid.setText(btnText);
        midListener = listener;
    }

    @Override
    public void setOnCloseButtonClickListener(OnCloseButtonClickListener listener) {
        close.setVisibility(VISIBLE);
        closeListener = listener;
    }

    /**
     * Positive reports 1, close reports -1, mid reports BUTTON_MID, and negative passes no code.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.positive) {
            if (positiveListener != null) {
                positiveListener.onClick(this, 1);
            }

        } else if (id == R.id.negative) {
            if (negativeListener != null) {
                negativeListener.onClick(this);
            }

        } else if (id == R.id.mid) {
            if (midListener != null) {
                midListener.onMidClick(this, BUTTON_MID);
            }

        } else if (id == R.id.close) {
            if (closeListener != null) {
                closeListener.onClick(this, -1);
            }

        }
    }

    /**
     * The style is always stored, but other values leave visibility as it is and do not restore
     * views an earlier call hid.
     */
    public void setStyle(int style) {
        this.style = style;
        // Styles 3 to 7 show only the custom panel
        if (this.style == 3 || this.style == 4 || this.style == 6 || this.style == 7 || this.style == 5) {
            layoutTitle.setVisibility(GONE);
            layoutButton.setVisibility(GONE);
            message.setVisibility(GONE);
            layoutPanel.setVisibility(VISIBLE);
        }
    }

    /**
     * Gives callers the message view directly for styling beyond the setters here.
     */
    public TextView getMessageTextView() {
        return message;
    }

}
