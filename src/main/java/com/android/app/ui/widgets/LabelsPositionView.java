/*
 * Shows a list of label beans as small text or image badges stacked in the corners of a
 * RelativeLayout. setLabelBeans stores the list, type and click listener, empties the corner
 * containers, then runs sureLabelPosition. sureLabelPosition filters each LabelBean, builds a view
 * for its label type and passes it to addToLayoutView. addToLayoutView creates the vertical
 * LinearLayout for that corner the first time it is needed and appends the view. The corner
 * containers live in fields and are reused, so later calls only clear and refill them.
 */
package com.android.app.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.cloud.bean.LabelBean;
import com.sdk.cloud.delegate.IEnumeValue.LabelPosition;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

import java.util.List;

public class LabelsPositionView extends RelativeLayout{

	/**
	 * Corner containers start null and are created on first use. Once added, they stay attached to
	 * this view.
	 */
	private LinearLayout mRightTopLayout;
	private LinearLayout mRightBottomLayout;
	private LinearLayout mLeftTopLayout;
	private LinearLayout mLeftBottomLayout;
	/**
	 * Source list for sureLabelPosition. It must be non-null when setLabelBeans is called, because
	 * the loop iterates it directly.
	 */
	private List<AbsBean> mLabelList;
	/**
	 * A value of 1 keeps only after-title labels; any other value keeps every position except
	 * after-title.
	 */
	private int mType ;
	/**
	 * Field initializers run after the super constructor, so getContext() is already set and these
	 * dp sizes are converted to pixels once per instance.
	 */
	private int mLabelHeight = UiUtil.dip2px(getContext(), 24);
	private int mLabelPaddingTop = UiUtil.dip2px(getContext(), 6);
	private int mLabelMinWidth = UiUtil.dip2px(getContext(), 45);
	/**
	 * Shared by every generated label view. When it is null, labels get neither a tag nor a click
	 * handler.
	 */
	View.OnClickListener mListener;   

	public LabelsPositionView(Context context, AttributeSet attrs) {
		super(context, attrs);
         
	
	}  	public LabelsPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);	
		
	
	}

	public LabelsPositionView(Context context) {
		super(context);
		
	         
	}  		
	/**
	 * Both rules go on the same params, so the pair picks a corner. For example,
	 * ALIGN_PARENT_RIGHT plus ALIGN_PARENT_BOTTOM pins the container to the bottom-right.
	 */
	private void addLinearLayout(LinearLayout layout ,int addrule1 , int addrule2) {

		RelativeLayout.LayoutParams lp_item = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_item.addRule(addrule1);
		lp_item.addRule(addrule2);

		addView(layout, lp_item);

	}
	/**
	 * Vertical orientation makes several labels in the same corner stack top to bottom, aligned by
	 * the given gravity.
	 */
	private LinearLayout createLinearLayout(int gravity){
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(gravity);
		return ll;
	}
	/**
	 * Replaces the whole label set. Old badges are removed before new ones are built, so calling
	 * this again does not duplicate labels.
	 */
	public void setLabelBeans(List<AbsBean> list, int type , View.OnClickListener listener) {
		mLabelList = list;
		mType = type ;
		mListener = listener ;
		removeAllLayoutViews();
		sureLabelPosition();

	}
	/**
	 * Empties the containers but keeps them attached, so their positions and padding survive into
	 * the next fill.
	 */
	public void removeAllLayoutViews(){
		if(mRightTopLayout !=null ){
			mRightTopLayout.removeAllViews() ;
		}
		if(mRightBottomLayout !=null){
			mRightBottomLayout.removeAllViews() ;
		}
		if(mLeftTopLayout !=null){
			mLeftTopLayout.removeAllViews() ;
		}
		if(mLeftBottomLayout !=null){
			mLeftBottomLayout.removeAllViews() ;
		}
		
	}
	/**
	 * A resId of zero or less leaves the image empty. The online-icon path passes -1 and fills the
	 * image later from a URL.
	 */
	private ImageView createImageView(int resId){
		ImageView iv  = new ImageView(getContext()) ;
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP );
		LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(llLayoutParams);  	
		if(resId >0 ){
			iv.setImageResource(resId);
		}
		return  iv ;
	}
	/**
	 * Any resId of zero or less falls back to the hot background. Callers pass -1 to get that
	 * default.
	 */
	private TextView createTextView(int resId , String  text){
		TextView tv = new TextView(getContext()) ;

		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tv.setMinWidth(mLabelMinWidth);
		tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 3dp top margin separates stacked labels in the same corner.
		llLayoutParams.topMargin = UiUtil.dip2px(getContext(), 3);
		tv.setLayoutParams(llLayoutParams);  	
		tv.setHeight(mLabelHeight);
		if(resId >0 ){
			tv.setBackgroundResource(resId);
		}else{
			tv.setBackgroundResource(R.drawable.ic_lable_hot);
		}
		tv.setTextColor(getResources().getColor(R.color.colorCardLabel));
		int padding = UiUtil.dip2px(getContext(), 3); ;
		// Padding is applied only on the right and bottom, 3dp each. The text stays centred in the
		// remaining area.
		tv.setPadding(0, 0, padding, padding);
		return tv ;
	}
	/**
	 * Adds one fixed hot badge to the top-left corner. It uses the same lazy setup as the top-left
	 * branch of addToLayoutView.
	 */
	public void test(){
		if(mLeftTopLayout == null ){
			mLeftTopLayout =createLinearLayout(Gravity.LEFT);  
			mLeftTopLayout.setPadding(0, UiUtil.dip2px(getContext(), 3), 0, 0);
			addLinearLayout(mLeftTopLayout , RelativeLayout.ALIGN_PARENT_LEFT ,RelativeLayout.ALIGN_PARENT_TOP);
		}
		mLeftTopLayout.addView(createTextView(R.drawable.ic_lable_hot, "热门"));
	}
	private void sureLabelPosition(){
		for(AbsBean bean  : mLabelList  ){
			// Entries that are not LabelBean are skipped silently.
			if(! (bean instanceof LabelBean)){
				continue ;
			}
			LabelBean labelBean = (LabelBean) bean ;
			View mView = null  ;
			// labels without type or position are skipped; when mType is 1 only after-title labels are kept, otherwise after-title labels are skipped
			if(labelBean.getLabelType() == null || labelBean.getLabelPosition() == null ||(mType !=  1 && labelBean.getLabelPosition() ==LabelPosition.LABEL_POSITION_AFTER_TITLE ) ||(mType ==  1 && labelBean.getLabelPosition() !=LabelPosition.LABEL_POSITION_AFTER_TITLE ) ){
				continue ;
			}
			switch (labelBean.getLabelType() ) {
				case LABEL_TYPE_ONLINE_TXT:
					mView = createTextView(-1, labelBean.getTitle());
					break ;
				case LABEL_TYPE_ONLINE_ICON:
					mView = createImageView(-1);
					// Fixes the online icon at 20x20dp, instead of the wrap-content params set in
					// createImageView.
					mView.setLayoutParams(new RelativeLayout.LayoutParams(UiUtil.dip2px(getContext(), 20), UiUtil.dip2px(getContext(), 20))); 
					// An empty or null URL leaves the icon blank rather than starting a load.
					if(!TextUtils.isEmpty(labelBean.getImageUrl())){
						ImageLoadUtil.getInstance(getContext()).loadImage(labelBean.getImageUrl(), (ImageView) mView);
					}
					break ;
				case LABEL_TYPE_LOCAL_GAME_FREE :
					mView = createTextView(R.drawable.ic_lable_free, "免费");
					break ;
				case LABEL_TYPE_LOCAL_GAME_HOT:
					mView = createTextView(R.drawable.ic_lable_hot, "热门");
					break ;

				case LABEL_TYPE_LOCAL_GAME_REC:
					mView = createTextView(R.drawable.ic_lable_recommend, "推荐"); 
					break ;
				case LABEL_TYPE_LOCAL_GAME_PLAY:
					mView = createTextView(R.drawable.ic_lable_play2, "试玩"); 
					break ;
				case LABEL_TYPE_LOCAL_DOC_FREE:
					mView = createTextView(R.drawable.ic_lable_free, "免费"); 
					break ;
				case LABEL_TYPE_LOCAL_DOC_HOT:
					mView = createTextView(R.drawable.ic_lable_hot, "热门"); 
					break ;
				case LABEL_TYPE_LOCAL_DOC_REC:
					mView = createTextView(R.drawable.ic_lable_recommend, "推荐");
					break ;
				case LABEL_TYPE_LOCAL_DOC_PLAY:
					mView = createTextView(R.drawable.ic_lable_play2, "试玩");
					break; 
				case LABEL_TYPE_LOCAL_GIFT:
					mView = createImageView(R.drawable.ic_card_gift); 
					break ;
				// Unlisted label types fall back to a text badge that shows the bean's title on
				// the default background.
				default:
					mView = createTextView(-1, labelBean.getTitle());
					break ;
				}
			if(mListener !=null){
				// The bean is stored as the tag so the shared listener can tell which label was
				// tapped.
				mView.setTag(labelBean);
				mView.setOnClickListener(mListener); ;
			} 
			addToLayoutView(labelBean.getLabelPosition() ,mView);
		}
		
	}
	private void addToLayoutView(LabelPosition position , View view) {
		if(position ==null){
			return ;
		}
		switch (position) {
			case LABEL_POSITION_BOTTOM_LEFT:
				if(mLeftBottomLayout == null ){
					mLeftBottomLayout =createLinearLayout(Gravity.LEFT);  
					// Only the bottom-left container gets 8dp bottom padding; the bottom-right one
					// has none.
					mLeftBottomLayout.setPadding(0, 0, 0, UiUtil.dip2px(getContext(), 8));
					addLinearLayout(mLeftBottomLayout , RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.ALIGN_PARENT_BOTTOM); 
				}
				mLeftBottomLayout.addView(view);
				break;
			case LABEL_POSITION_BOTTOM_RIGHT:
				if(mRightBottomLayout == null ){
					mRightBottomLayout =createLinearLayout(Gravity.RIGHT);
					addLinearLayout(mRightBottomLayout ,RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.ALIGN_PARENT_BOTTOM); 
				}
				mRightBottomLayout.addView(view);
				
				break;
			case LABEL_POSITION_TOP_LEFT:
				if(mLeftTopLayout == null ){
					mLeftTopLayout =createLinearLayout(Gravity.LEFT);  
					mLeftTopLayout.setPadding(0, UiUtil.dip2px(getContext(), 3), 0, 0); 
					addLinearLayout(mLeftTopLayout ,RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.ALIGN_PARENT_TOP);
				}
				mLeftTopLayout.addView(view);
				break;
			case LABEL_POSITION_TOP_RIGHT:
				if(mRightTopLayout == null ){
					mRightTopLayout =createLinearLayout(Gravity.RIGHT);
					addLinearLayout(mRightTopLayout , RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.ALIGN_PARENT_TOP );
				}
				mRightTopLayout.addView(view);
				break ;
			// Reached only when mType is 1, since sureLabelPosition drops after-title labels
			// otherwise. The label goes into the top-left container field, which is created here
			// if absent.
			case LABEL_POSITION_AFTER_TITLE:
				if(mType == 1 ){
					if(mLeftTopLayout == null ){
						mLeftTopLayout =createLinearLayout(Gravity.LEFT);
					} 
					mLeftTopLayout.addView(view);
				}
				break;
			default:
	
				break;
		}
	}

}
