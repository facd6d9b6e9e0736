/*
 * Dialog body view that inflates a layout with a title, a message and two buttons into itself. It
 * keeps the buttons hidden until a caller attaches a listener with text, and it routes button
 * clicks by view id to the positive or negative listener. ADBaseDialogBuilder uses it as the
 * Dialog content and as the source of IADBaseDialog callbacks.
 */
package com.adsdk.support.ui.abs.ui;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adsdk.frame.R;

public class ADBaseDialogView extends FrameLayout implements View.OnClickListener, IADBaseDialog {
    TextView titleView;
    TextView messageView;
    TextView negativeButton;
    TextView positiveButton;
    OnNegativeButtonClickListener negativeListener;
    OnPositiveButtonClickListener positiveListener;

    public ADBaseDialogView(Context context) {
        super(context);
        initView(context);
    }

    public ADBaseDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ADBaseDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Both buttons start GONE, so a dialog with no listener set shows no buttons.
     */
    private void initView(Context context) {
        inflate(context, R.layout.layout_adsdk_dialog_view, this);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView)findViewById(R.id.message);
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.layout_button);
        positiveButton = (TextView) findViewById(R.id.positive);
        negativeButton = (TextView) findViewById(R.id.negative);
        LinearLayout dialogLayout = (LinearLayout) findViewById(R.id.layout_dialog);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
    }
    public TextView getTitle(){
        return titleView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.positive){
            if(positiveListener != null){
                positiveListener.onClick(ADBaseDialogView.this, 1);
            }
        }else if(id == R.id.negative){
            if(negativeListener != null){
                negativeListener.onClick(ADBaseDialogView.this);
            }
        }
    }

    @Override
    public void setMessage(int resId) {
        setMessage(getResources().getString(resId));
    }

    /**
     * Unlike setMessage, this sets the text as given, with no HTML parsing and without making the
     * message view visible.
     */
    public void setMessageSupportLink(CharSequence message) {
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(message);
    }

    /**
     * Takes a Gravity value for the message text.
     */
    public void setMsgAlign(int i) {
        if (messageView != null) {
            messageView.setGravity(i);
        }
    }

    @Override
    public void setOnNegativeButtonClickListener(String text, OnNegativeButtonClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeListener = listener;
    }

    @Override
    public void setOnPositiveButtonClickListener(String text, OnPositiveButtonClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveListener = listener;
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * The view is made visible even for empty text, and an empty or null message leaves the
     * previous text in place. Text containing "<font" is parsed as HTML, so "<font
     * color='red'>Hi</font>" shows a styled Hi; any other text is set as a plain String, which
     * drops its spans. LinkMovementMethod makes links in the text clickable.
     */
    @Override
    public void setMessage(CharSequence message) {
        messageView.setVisibility(VISIBLE);
        if(!TextUtils.isEmpty(message)) {
            if(message.toString().contains("<font")){
                messageView.setText(Html.fromHtml(message.toString()));
            }else {
                messageView.setText(message.toString());
            }
        }
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

}
