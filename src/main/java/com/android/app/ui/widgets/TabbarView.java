/*
 * Horizontal tab bar that inflates one child view per TabBean, tags the view with its bean and
 * keeps the bean list in mTabs. add and insert put a bean and its view at the same index, so list
 * index i matches child i. A click reports the bean's stored position to the ITabbarListener.
 * Selection is applied by select, which renumbers the beans and swaps the selected state between
 * the old and new child views. The showSign methods record a badge value in the bean and show it
 * on the child's badge view.
 */
package com.android.app.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.delegate.ITabbarListener;
import com.sdk.lib.ui.bean.TabBean;
import com.sdk.lib.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class TabbarView extends LinearLayout implements View.OnClickListener {

	private List<TabBean> mTabs = new ArrayList<>();
	/**
	 * Index of the child that selectTabView last marked; insert shifts it so it follows the same
	 * tab.
	 */
	private int currentIndex;
	private ITabbarListener listener;
	/**数字小红点 **/
	private int mSignRightMarginBig;
	private int mSignRightMarginSmall;

	public TabbarView(Context context) {
		super(context);
		initView(context);
	}
	public TabbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TabbarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		mSignRightMarginBig = UiUtil.dip2px(context, 9);
		mSignRightMarginSmall = UiUtil.dip2px(context, 5);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public List<TabBean> getTabs() {
		if (mTabs == null) {
			mTabs = new ArrayList<>();
		}
		return mTabs;
	}

	/**
	 * Returns null for a position past the end, so callers must check.
	 */
	public TabBean getTab(int position) {
		if (mTabs == null || position >= mTabs.size()) {
			return null;
		}
		return mTabs.get(position);
	}

	public void add(TabBean tab) {
		if (tab == null) {
			return;
		}
		getTabs().add(tab);
		addView(createTab(tab));
		// Weight sum is kept equal to the tab count only when a positive sum is already set; for
		// example, a sum of 3 becomes 4 after a fourth add.
		if (getWeightSum() > 0) {
			setWeightSum(getTabs().size());
		}
	}

	public void hide(int index) {
		// A hidden tab keeps its bean and child slot, so later indices do not shift.
		if (index >= getTabs().size()) {
			return;
		}
		View view = getChildAt(index);
		if (view != null) {
			view.setVisibility(GONE);
		}
	}

	/**
	 * resetTabs updates the beans' selected flags first, then the old child is cleared before the
	 * new one is marked, because selectTabView overwrites currentIndex.
	 */
	public void select(int position) {
		if (position >= getTabs().size()) {
			return;
		}
		resetTabs(position);
		// 把之前选中的去掉
		unSelectTabView(currentIndex);
		selectTabView(position);
	}

	/**
	 * 选中item
	 * 
	 * @param position
	 */
	private void selectTabView(int position) {
		// An index without a child leaves currentIndex unchanged.
		if (position >= getChildCount()) {
			return;
		}
		currentIndex = position;
		View view = getChildAt(position);
		if (view != null) {
			View icon = view.findViewById(R.id.icon);
			if (icon != null) {
				icon.setSelected(true);
				// Selected state lets state-list drawables and colors in the tab layout switch
				// appearance.
				icon.requestLayout();
			}
			View nameView = view.findViewById(R.id.name);
			if(nameView!=null){
				nameView.setSelected(true);
			}
		}
	}

	/**
	 * 取消选中item
	 * 
	 * @param position
	 */
	private void unSelectTabView(int position) {
		if (position >= getChildCount()) {
			return;
		}
		View view = getChildAt(position);
		if (view != null) {			
			View icon = view.findViewById(R.id.icon);
			if (icon != null) {
				icon.setSelected(false);
				icon.requestLayout();
			}
			View nameView = view.findViewById(R.id.name);
			if(nameView!=null){
				nameView.setSelected(false);
			}
		}
	}

	public int getCurrentTab() {
		return currentIndex;
	}

	/**
	 * 插入tab到指定位置
	 */
	public void insert(TabBean tabBean) {
		if (tabBean == null) {
			return;
		}
		// 做范围检测
		if (tabBean.getPosition() >= getTabs().size()) {
			return;
		}

		int insertPosition = tabBean.getPosition();
		getTabs().add(insertPosition, tabBean);
		// Keeps the selection on the same tab. For example, with 4 tabs, selection at 2 and an
		// insert at 1, currentIndex becomes 3, and resetTabs renumbers positions 0 to 4 and flags
		// 3 as selected.
		if (insertPosition <= currentIndex) {
			currentIndex++;
		}
		// 重置tab的位置
		resetTabs(currentIndex);
		setWeightSum(getTabs().size());
		addView(createTab(tabBean), tabBean.getPosition());
	}

	// 重置tab的位置
	private void resetTabs(int index) {
		List<TabBean> tabs = getTabs();
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setPosition(i);
			tabs.get(i).setSelected(index == i);
		}
	}

	/**
	 * 创建item
	 * 
	 * @param bean
	 */
	private View createTab(TabBean bean) {
		// Inflated without a parent, so the layout params are set here; a weight of 1 gives every
		// tab an equal share of the width.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_view_tabbar, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		view.setLayoutParams(params);

		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView sign = (TextView) view.findViewById(R.id.sign);
		
		icon.setImageResource(bean.getIconRes());
		// Unlimited icons stretch to the tab's width and take their height from the image.
		if(!bean.isLimitSize()){
			ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			icon.setLayoutParams(layoutParams);
		}
		name.setText(bean.getTitle());
		if(bean.getTextColorRes()!=0){
			name.setTextColor(view.getResources().getColorStateList(bean.getTextColorRes()));
		}
		// A sign of 0 or below hides the badge.
		sign.setVisibility(bean.getSign() > 0 ? View.VISIBLE : View.GONE);
		sign.setText(bean.getSign() + "");
		// 把bean tab保存起来
		view.setTag(bean);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Object object = v.getTag();
		if (object instanceof TabBean) {
			if (listener != null) {
				// 点击监听
				listener.onTabSelected(((TabBean) object).getPosition());
			}
		}
	}

	public void setTabbarListener(ITabbarListener listener) {
		this.listener = listener;
	}

	/**
	 * 展示角标
	 * 
	 * @param position
	 * @param count
	 */
	public void showSign(int position, int count) {
		// A count of 0 or less is ignored; hideSign clears the badge.
		if (count <= 0 || position >= getChildCount()) {
			return;
		}
		View view = getChildAt(position);
		Object object = view.getTag();
		if (object instanceof TabBean) {
			((TabBean) object).setSign(count);
			TextView sign = (TextView) view.findViewById(R.id.sign);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sign.getLayoutParams();
			// The margin is chosen by digit count and the text is capped. For example, 7 gets 9dp
			// and shows "7", while 150 gets 5dp and shows "99+".
			if(count < 10) {
				layoutParams.rightMargin = mSignRightMarginBig;
			}else{
				layoutParams.rightMargin = mSignRightMarginSmall;
			}
			if (count > 99) {
				sign.setText("99" + "+");
			} else {
				sign.setText(count + "");
			}
			sign.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 展示角标-显示小红点
	 * 
	 * @param position
	 */
	public void showSign(int position) {
		if ( position >= getChildCount()) {
			return;
		}
		View view = getChildAt(position);
		Object object = view.getTag();
		if (object instanceof TabBean) {
			((TabBean) object).setSign(1);
			TextView sign = (TextView) view.findViewById(R.id.sign);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sign.getLayoutParams();
			// The 9dp square size stays on the badge view; the other showSign methods change only
			// rightMargin, not width or height.
			layoutParams.height = UiUtil.dip2px(getContext(), 9);
			layoutParams.width = UiUtil.dip2px(getContext(), 9);
			layoutParams.rightMargin = UiUtil.dip2px(getContext(), 10);
			sign.setLayoutParams(layoutParams);
			sign.setPadding(0, 0, 0, 0);
			sign.setText("");
			sign.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 展示角标
	 * 
	 * @param position
	 * @param txt
	 * @param right
	 */
	public void showSign(int position, String txt, int right) {
		if (TextUtils.isEmpty(txt) || position >= getChildCount()) {
			return;
		}
		View view = getChildAt(position);
		Object object = view.getTag();
		if (object instanceof TabBean) {
			((TabBean) object).setSign(1);
			TextView sign = (TextView) view.findViewById(R.id.sign);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sign.getLayoutParams();
			// A positive right value is taken as a pixel margin; otherwise a single character gets
			// 9dp and longer text gets 5dp.
			if(right>0){
				layoutParams.rightMargin = right;
			}else{
				if(txt.length()<2) {
					layoutParams.rightMargin = mSignRightMarginBig;
				}else{
					layoutParams.rightMargin = mSignRightMarginSmall;
				}				
			}
			sign.setText(txt);
			sign.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏角标
	 * 
	 * @param position
	 */
	public void hideSign(int position) {
		if (position >= getChildCount()) {
			return;
		}
		View view = getChildAt(position);
		Object object = view.getTag();
		if (object instanceof TabBean) {
			((TabBean) object).setSign(0);
			TextView sign = (TextView) view.findViewById(R.id.sign);
			sign.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取角标的数量
	 * 
	 * @param position
	 */
	public int getSign(int position) {
		// Returns 0 both for a missing child and for a child without a TabBean tag.
		if (position >= getChildCount()) {
			return 0;
		}
		View view = getChildAt(position);
		Object object = view.getTag();
		if (object instanceof TabBean) {
			return ((TabBean) object).getSign();
		}
		return 0;
	}
}
