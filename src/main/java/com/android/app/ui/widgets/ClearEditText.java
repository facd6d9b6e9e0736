/*
 * Edit text with a clear icon on the right that shows only while the field is focused and
 * non-empty. Tapping the icon erases the text and any error. The view registers itself as its own
 * focus, touch and text listener through super. The overridden listener setters only store the
 * caller's listener, which onFocusChange and onTouch call after their own work. A background tint
 * can be set from a styled attribute.
 */
package com.android.app.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.app.R;

public class ClearEditText extends AppCompatEditText
        implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

    private Drawable mClearTextIcon;
    private OnFocusChangeListener mOnFocusChangeListener;
    private OnTouchListener mOnTouchListener;
    private int mEditTextBackgroundTint = -1;

    public ClearEditText(Context context) {
        super(context);
        init(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @SuppressLint("RestrictedApi")
    private void init(Context context, AttributeSet attrs) {
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
            // Index 0 is the first attribute of the ClearEditText styleable. The value stays -1
            // when the attribute is absent, so the tint below is applied only for a real resource
            // id.
            mEditTextBackgroundTint = typedArray.getResourceId(0, -1);
            typedArray.recycle();
        }

        if(mEditTextBackgroundTint > 0){
            setSupportBackgroundTintList(ContextCompat.getColorStateList(context, mEditTextBackgroundTint));
        }

        mClearTextIcon = ContextCompat.getDrawable(context, R.drawable.ic_edit_text_clear);
        // Both sides use the intrinsic height, which gives a square icon.
        mClearTextIcon.setBounds(0, 0, mClearTextIcon.getIntrinsicHeight(), mClearTextIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // Registering through super keeps these calls out of the overridden setters, so a caller's
        // later listener cannot replace the view's own handling. The icon is created first because
        // every listener path reaches setClearIconVisible.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        mOnFocusChangeListener = l;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        mOnTouchListener = l;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int x = (int) event.getX();
        // The hit test covers a strip the icon's width just inside the right padding. Every event
        // in that strip is consumed, so neither the caller's listener nor the view's own touch
        // handling sees it, and only ACTION_UP clears. setText("") then fires onTextChanged, which
        // hides the icon.
        if (mClearTextIcon.isVisible() && x > getWidth() - getPaddingRight() - mClearTextIcon.getIntrinsicWidth()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                setText("");
            }
            return true;
        }
        return mOnTouchListener != null && mOnTouchListener.onTouch(v, event);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isFocused()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void setClearIconVisible(boolean visible) {
        mClearTextIcon.setVisible(visible, false);
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Keeps the existing left, top and bottom drawables and replaces only the right slot.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], visible ? mClearTextIcon : null, compoundDrawables[3]);
    }
}
