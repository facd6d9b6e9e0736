/*
 * Shows up to ten screenshots from the AbsBean passed in as a full-screen pager that starts at a
 * given page, with a row of dot indicators below. getParams_2 reads the list, and initData feeds
 * it into MyPagerAdapter, sets the starting page and only then builds the dots, so the selected
 * dot matches that page. onPageSelected keeps the dots in step afterwards, and tapping any image
 * closes the screen.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.app.R;
import com.sdk.cloud.bean.ScreenShotBean;
import com.sdk.cloud.widgets.ScrollingViewPager;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePreview extends BaseActivity implements ViewPager.OnPageChangeListener, ScrollingViewPager.OnChildViewClickListener {
    private ScrollingViewPager mViewPager;
    private LinearLayout mLayoutBottom;
    private MyPagerAdapter mPagerAdapter;
    private AbsBean mAbsBean;
    private int defaultTab;
    private List<AbsBean> mList;
    private int pageNumSpace = 3;

    @Override
    public int getLayout() {
        return R.layout.activity_imagepreview;
    }

    /**
     * The "tab" extra is the zero-based starting page. The bean's info list must hold
     * ScreenShotBean items, because the adapter casts each one.
     */
    public static void action(Context context, AbsBean absBean, int tab) {
        Intent intent = new Intent(context, ImagePreview.class);
        intent.putExtra("info", absBean);
        intent.putExtra("tab", tab);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setSwipeBackEnable(false);
        mLayoutBottom = findViewById(R.id.layout_index);
    }

    @Override
    public void initData() {
        mPagerAdapter = new MyPagerAdapter(this);
        mPagerAdapter.addAll(mList);

        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnChildViewClickListener(this);
        mViewPager.setAdapter(mPagerAdapter);
        // ViewPager clamps an out-of-range start page to the valid range, and the dots read
        // getCurrentItem after this, so they follow the clamped page.
        mViewPager.setCurrentItem(defaultTab);

        initTabSignView();
    }

    @Override
    protected void getParams_2() {
        super.getParams_2();
        // initData uses mList, so this must have run before it.
        defaultTab = getIntent().getIntExtra("tab", 0);
        mAbsBean = (AbsBean) getIntent().getParcelableExtra("info");
        mList = mAbsBean.getInfos();
    }

    /**
     * 初始化tab指示器
     */
    private void initTabSignView() {
        mLayoutBottom.removeAllViews();
        // Dots are 5dp square, with pageNumSpace dp on each side and twice that above, which
        // separates them from the pager.
        int margin_3 = UiUtil.dip2px(this, pageNumSpace);
        int pageSize = UiUtil.dip2px(this, 5.0F);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pageSize, pageSize);
        layoutParams.setMargins(margin_3, 2 * margin_3, margin_3, margin_3);
        // There is one dot per adapter page, so at most ten dots even when the bean holds more
        // items.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            createTabSignViewItem(layoutParams);
        }
        refreshTabSignViewState(mViewPager.getCurrentItem());
    }

    private void createTabSignViewItem(LinearLayout.LayoutParams layoutParams) {
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setLayoutParams(layoutParams);
        iv.setImageResource(R.drawable.bg_fpsdk_indicator);
        mLayoutBottom.addView(iv);
    }

    /**
     * Marks only the dot at position as selected and clears the rest; a child that fails the
     * ImageView cast is skipped by the catch.
     */
    private void refreshTabSignViewState(int position) {
        int childCount = mLayoutBottom.getChildCount();
        for (int i = 0; i < childCount; i++) {
            try {
                ImageView imageView = (ImageView) mLayoutBottom.getChildAt(i);
                if (i == position) {
                    imageView.setSelected(true);
                } else {
                    imageView.setSelected(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        refreshTabSignViewState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onChildViewClick(int position) {
    }

    class MyPagerAdapter extends PagerAdapter implements View.OnClickListener {
        private Context mContext;
        private List<AbsBean> mList = new ArrayList<>();
        private int mHorizontalPadding;
        private ViewGroup.LayoutParams mLayoutParams;
        public MyPagerAdapter(Context context) {
            mContext = context;
            int screenPixelsWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            // The page width is the screen width minus twice a tenth of it, and the height keeps a
            // 480:800 ratio. For example, a 1080-pixel screen gives padding 108, width 864 and
            // height 864*800/480 = 1440.
            mHorizontalPadding = screenPixelsWidth / 10;
            int layoutWidth = screenPixelsWidth - mHorizontalPadding * 2;
            int layoutHeight = layoutWidth * 800 / 480;
            mLayoutParams = new ViewGroup.LayoutParams(layoutWidth, layoutHeight);
        }

        public void addAll(List<AbsBean> list) {
            mList.clear();
            // Keeps at most the first ten items; addAll copies them from the subList view into
            // this adapter's own list.
            mList.addAll(list.size() > 10 ? list.subList(0, 10) : list);
            this.notifyDataSetChanged();
        }

        public ScreenShotBean getItem(int index) {
            return (ScreenShotBean) mList.get(index);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (object != null) {
                View view = (View) object;
                if (view != null) {
                    ((ViewPager) container).removeView(view);
                }
            }
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Because getItem casts, every item must be a ScreenShotBean; a null item gives no
            // page view.
            final ScreenShotBean bean = getItem(position);
            if (bean == null) {
                return null;
            }
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(mLayoutParams);
            ((ViewPager) container).addView(imageView);
            imageView.setTag(R.id.id_fpsdk_iv_tag, position);
            // Prefers the large image URL and falls back to the small one; when both are empty the
            // page stays blank.
            String url = TextUtils.isEmpty(bean.getBimg()) ? bean.getSimg() : bean.getBimg();
            if (!TextUtils.isEmpty(url)) {
                ImageLoadUtil.getInstance(ImagePreview.this).loadImage(url, imageView);
            }
            imageView.setOnClickListener(this);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check matches a page to
            // its view.
            return view == object;
        }

        /**
         * All pages share this listener, so a tap on any image closes the preview.
         */
        @Override
        public void onClick(View v) {
            if (v instanceof ImageView) {
                ImagePreview.this.finish();
            }
        }
    }

}
