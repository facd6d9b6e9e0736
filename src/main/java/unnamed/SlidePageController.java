package unnamed;

import android.support.v4.view.ViewPager;

import com.kwad.sdk.contentalliance.home.viewpager.SlidePlayViewPager;

/**
 * Binds to the detail view's slide pager and signals its adapter at two moments: right away when a
 * page is selected, with false, and again once scrolling has settled on a new page, with true. On
 * unbind the adapter is signalled once more with true.
 */
public class SlidePageController extends PhotoDetailPresenter {

    public SlidePlayViewPager viewPager;
    /**
     * 最近一次选中的页面位置
     */
    public int selectedPosition;
    /**
     * 滑动结束后停留的页面位置
     */
    public int currentPosition;

    @Override
    public void onBind() {
        super.onBind();
        viewPager = photoDetailView.viewPager;
        viewPager.a(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                // The adapter can be absent, so each adapter call is guarded.
                if (viewPager.getAdapter() != null) {
                    viewPager.getAdapter().a(position, false);
                }
            }
        });
        viewPager.setOnPageScrollEndListener(new com.kwad.sdk.contentalliance.b.b.i() {
            @Override
            public void a() {
                int currentItem = photoDetailView.viewPager.getCurrentItem();
                // Scroll-end can fire repeatedly for the same page, and comparing with
                // currentPosition drops the repeats: settling on page 3 twice calls the adapter
                // once. currentPosition starts at 0, so settling on page 0 first makes no call.
                if (currentPosition == currentItem) {
                    return;
                }
                currentPosition = currentItem;
                if (viewPager.getAdapter() != null) {
                    viewPager.getAdapter().a(currentItem, true);
                }
            }
        });
        
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // viewPager is assigned only in onBind, so this needs onBind to have run first.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().a(true);
        }
    }
}
