/*
 * Inflates a title bar layout into this RelativeLayout and offers setters that show, hide and fill
 * its back area, title texts, option text and icons, divider and status bar spacer. build stores a
 * level and a callback, and setTitle chooses which title view and divider to show from that level.
 * Call build before setTitle, or the default level 1 is used. Clicks on the back area, option text
 * and option image go through onClick to the stored OnBackClickListener, while the second option
 * button takes its own listener in setOpt2.
 */
package com.android.app.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

public class ToolbarView extends RelativeLayout implements View.OnClickListener {

	
	ViewGroup mTitleLayout;
	TextView mTitle;
	TextView mTitleBack;
	TextView mTitleOpt;
	ImageView mBackIcon;
	ImageView mOptIcon;
	ImageView mTitlIcon;

	View mBack;
	View mIvOpt;
	View mIvOpt2;
	ImageView mOptIcon2;
	ViewGroup mToolbarLayout;
	View mToolbarDivider;
	View mStatusbar;

	/**
	 * Levels read by setTitle. Level 1 uses the main title with no divider. Levels 2 and 3 behave
	 * the same, writing into the back-side title and showing the divider. Level 4 uses the main
	 * title with the divider. Level 5 uses the main title without the divider and shows the title
	 * icon only for non-empty text.
	 */
	public static final int TOOL_LEVEL_1 = 1;
	public static final int TOOL_LEVEL_2 = 2;
	public static final int TOOL_LEVEL_3 = 3;
	public static final int TOOL_LEVEL_4 = 4;
	public static final int TOOL_LEVEL_5 = 5;

	/**
	 * Stays 1 until build is called; a level outside 1 to 5 makes setTitle change nothing.
	 */
	private int mLevel = 1;

	private OnBackClickListener listener;

	public ToolbarView(Context context) {
		super(context);
		initView(context);
	}

	public ToolbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ToolbarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_fpsdk_view_titlebar, this,
				true);
		mTitleLayout = (ViewGroup) findViewById(R.id.layout_title);
		mTitle = (TextView) findViewById(R.id.title);
		mTitleBack = (TextView) findViewById(R.id.title_back);
		mTitleOpt = (TextView) findViewById(R.id.title_opt);
		mBackIcon = (ImageView) findViewById(R.id.title_back_icon);
		mOptIcon = (ImageView) findViewById(R.id.title_opt_icon);
		mTitlIcon = (ImageView) findViewById(R.id.titleicon);
		
		mBack = findViewById(R.id.layout_back);
		mIvOpt = findViewById(R.id.iv_opt);
		mIvOpt2 = findViewById(R.id.iv_opt2);
		mOptIcon2 = (ImageView) findViewById(R.id.title_opt_icon2);
		mToolbarLayout = (ViewGroup) findViewById(R.id.layout_toolbar_title);
		mToolbarDivider = findViewById(R.id.toolbar_divider);
		mStatusbar = findViewById(R.id.statusbar);

		
		ViewGroup.LayoutParams params = mStatusbar.getLayoutParams();
		RelativeLayout.LayoutParams pp = (LayoutParams) params;
		pp.height = UiUtil.getStatusHeight();
		mBack.setOnClickListener(this);
		mTitleOpt.setOnClickListener(this);
		mIvOpt.setOnClickListener(this);
		// The option text, both option images and the title icon start hidden until setOpt,
		// setOpt2 or setTitle at level 5 shows them.
		mTitleOpt.setVisibility(GONE);
		mIvOpt.setVisibility(GONE);
		mIvOpt2.setVisibility(GONE);
		mTitlIcon.setVisibility(GONE);
	}

	/**
	 * Each argument is a resource id, and 0 leaves that part unchanged; bgRes and colorRes must
	 * name colors because they go through ContextCompat.getColor.
	 */
	public void setRes(int bgRes, int backIcon, int colorRes) {
		if (bgRes != 0)
			setBackgroundColor(ContextCompat.getColor(getContext(), bgRes));
		if (backIcon != 0) {
			mBackIcon.setImageResource(backIcon);
		}
		if (colorRes != 0) {
			mTitle.setTextColor(ContextCompat.getColor(getContext(), colorRes));
			mTitleBack.setTextColor(ContextCompat.getColor(getContext(), colorRes));
		}

	}
	/**
	 * 添加标题
	 * @param resId
	 */
	public void setTitle(int resId)
	{
		setTitle(getResources().getString(resId));
	}

	public void setTitleToLeft(){
		LayoutParams params = (LayoutParams) mTitleLayout.getLayoutParams();
		// Reads the back area's current visibility, so call this after setTitle, which makes it
		// visible at every level; the rule is added to the existing params without clearing
		// earlier rules.
		if(mBack.getVisibility()==VISIBLE){
			params.addRule(RelativeLayout.RIGHT_OF,R.id.layout_back);
		}else{
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		mToolbarLayout.updateViewLayout(mTitleLayout,params);
	}

	public void setOptVisibility(int visibility){
		mTitleOpt.setVisibility(visibility);
	}

	/**
	 * With isImage false, the option text shows, the image button hides, and a ret of -1 keeps the
	 * old text. With isImage true and ret > 0, the text shows, and an iconRes > 0 is drawn at the
	 * text's right while the image button hides. With isImage true and ret <= 0, the text hides
	 * and iconRes goes on the image button.
	 */
	public void setOpt(boolean isImage,int ret,int iconRes)
	{
		mIvOpt.setVisibility(isImage?VISIBLE:GONE);
		if(isImage) {
			if(ret>0){
				mTitleOpt.setVisibility(VISIBLE);
				mTitleOpt.setText(getResources().getString(ret));
				if(iconRes>0) {
					mIvOpt.setVisibility(GONE);
					Drawable drawableRight = getResources().getDrawable(iconRes);
					// setCompoundDrawables draws with the bounds already set, so they are sized to
					// the drawable's intrinsic width and height first.
					drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
					mTitleOpt.setCompoundDrawables(null, null, drawableRight, null);
				}
			}else{
				mTitleOpt.setVisibility(GONE);
				mOptIcon.setImageResource(iconRes);
			}
		}else{
			mTitleOpt.setVisibility(VISIBLE);
			if(ret==-1) return;
			mTitleOpt.setText(getResources().getString(ret));
		}
	}

	/**
	 * Clicks on this button go straight to the given listener, not through onClick; closing it
	 * also clears that listener.
	 */
	public void setOpt2(boolean open,int res,OnClickListener listener){
		if(open){
			mIvOpt2.setVisibility(VISIBLE);
			mIvOpt2.setOnClickListener(listener);
			mOptIcon2.setImageResource(res);
		}else{
			mIvOpt2.setVisibility(GONE);
			mIvOpt2.setOnClickListener(null);
		}
	}

	public void setOptTextColor(int colorId){
		mTitleOpt.setTextColor(ContextCompat.getColor(getContext(), colorId));
	}
	public void resetBackground(){
		setBackground(null);
	}

	public void setTitle(String str) {

		switch (mLevel) {
		case TOOL_LEVEL_1:
			mBack.setVisibility(VISIBLE);
			mTitle.setVisibility(VISIBLE);
			mToolbarDivider.setVisibility(GONE);
			mTitlIcon.setVisibility(GONE);
			mTitle.setText(str);
			break;
		case TOOL_LEVEL_2:
			mTitle.setVisibility(GONE);
			mBack.setVisibility(VISIBLE);
			mToolbarDivider.setVisibility(VISIBLE);
			mTitlIcon.setVisibility(GONE);
			mTitleBack.setText(str);
			break;
		case TOOL_LEVEL_3:
			mTitle.setVisibility(GONE);
			mBack.setVisibility(VISIBLE);
			mToolbarDivider.setVisibility(VISIBLE);
			mTitlIcon.setVisibility(GONE);
			mTitleBack.setText(str);
			break;
		case TOOL_LEVEL_4:
			mTitleBack.setVisibility(GONE);
			mBack.setVisibility(VISIBLE);
			mToolbarDivider.setVisibility(VISIBLE);
			mTitlIcon.setVisibility(GONE);
			mTitle.setVisibility(VISIBLE);
			mTitle.setText(str);
			break;
		case TOOL_LEVEL_5:
			mTitle.setVisibility(VISIBLE);
			mTitleBack.setVisibility(GONE);
			mBack.setVisibility(VISIBLE);
			mToolbarDivider.setVisibility(GONE);
			mTitlIcon.setVisibility(TextUtils.isEmpty(str)?GONE:VISIBLE);
			mTitle.setText(str);
			break;
		default:
			break;
		}

	}

	public void setDividerVisibility(int visibility){
		mToolbarDivider.setVisibility(visibility);
	}

	public void setToolbarLayoutVisibility(int visibility){
		mToolbarLayout.setVisibility(visibility);
	}

	public void setIcon(String url){
		// A null or empty url leaves the current image; the icon's visibility is decided by
		// setTitle, not here.
		if(TextUtils.isEmpty(url)) return;
		ImageLoadUtil.getInstance(getContext()).loadImage(url,mTitlIcon);
	}

	public void setStatusBarVisibility(int visibility){
		mStatusbar.setVisibility(visibility);
	}

	public void build(int level, OnBackClickListener listener) {
		this.mLevel = level;
		this.listener = listener;
	}

	public interface OnBackClickListener {
		void onBackClick();

		void onOptClick();
	}

	@Override
	public void onClick(View v) {
		// Every click is dropped until build supplies a listener, and both option views report the
		// same onOptClick.
		if(v.getId() == R.id.layout_back){
			if (listener != null) {
				listener.onBackClick();
				return;
			}
		}else if(v.getId() == R.id.title_opt){
			if (listener != null) {
				listener.onOptClick();
			}
		}else if(v.getId() == R.id.iv_opt){
			if (listener != null) {
				listener.onOptClick();
			}
		}
	}
}
