/*
 * Search bar that inflates its own back button, input and search button and forwards user actions
 * to the one OnSearchListener given to build. A search from the button or the keyboard's search
 * action sends the trimmed input to onOptClick. When the input is empty and hot words are set, it
 * instead sends the first hot word to onItemClick at position 0. setData stores the hot words and
 * shows the first one's title as the hint. Input changes are reported only after build has added
 * the text watcher.
 */
package com.android.app.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.List;

/**
 * 搜索栏: 返回, 输入框, 搜索按钮. 输入框为空时以热词作提示, 点搜索即打开该热词.
 */
public class SearchbarView extends LinearLayout implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

	private EditText mInput;
	private OnSearchListener mListener;
	/**
	 * May be null; only the first entry is used, as the hint and as the fallback search.
	 */
	private List<AbsBean> mHotwords;

	public SearchbarView(Context context) {
		super(context);
		initView(context);
	}

	public SearchbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SearchbarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_view_searchbar, this, true);
		mInput = (EditText) findViewById(R.id.search_input);
		findViewById(R.id.search_back).setOnClickListener(this);
		findViewById(R.id.search_opt).setOnClickListener(this);
		mInput.setOnEditorActionListener(this);
	}

	/**
	 * The listener gets back, search, input changes and the click on a hot word.
	 */
	public void build(OnSearchListener listener) {
		mListener = listener;
		// The watcher is added here rather than in initView, so text set before build is not
		// reported.
		mInput.addTextChangedListener(this);
	}

	/**
	 * Fills the input with the bean's title.
	 */
	public void setText(AbsBean bean) {
		if (bean != null) {
			setTitle(bean.getTitle());
		}
	}

	/**
	 * Hot words: the first one is shown as the input's hint. Null clears the hint.
	 */
	public void setData(List<AbsBean> data) {
		mHotwords = data;
		AbsBean first = getHotword();
		mInput.setHint(first == null ? "" : first.getTitle());
	}

	public void setTitle(String title) {
		mInput.setText(title);
		// Places the cursor after the new text.
		mInput.setSelection(mInput.getText().length());
	}

	private AbsBean getHotword() {
		// Null for a null or empty list, which makes search fall back to the typed word.
		return mHotwords == null || mHotwords.isEmpty() ? null : mHotwords.get(0);
	}

	private void search() {
		if (mListener == null) {
			return;
		}
		String word = mInput.getText().toString().trim();
		// An empty input searches the hot word shown as the hint.
		if (TextUtils.isEmpty(word) && getHotword() != null) {
			mListener.onItemClick(getHotword(), 0);
		} else {
			// Without hot words the trimmed word goes out as it is, which may be empty.
			mListener.onOptClick(word);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_back) {
			if (mListener != null) {
				mListener.onBackClick();
			}
		} else if (v.getId() == R.id.search_opt) {
			search();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action is consumed; other editor actions get the default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search();
			return true;
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mListener != null) {
			// The listener gets the trimmed text, so typing only spaces reports an empty word.
			mListener.onInputChange(s.toString().trim());
		}
	}

	public interface OnSearchListener {
		void onBackClick();

		void onOptClick(String word);

		void onInputChange(String word);

		void onItemClick(AbsBean data, int position);
	}
}
