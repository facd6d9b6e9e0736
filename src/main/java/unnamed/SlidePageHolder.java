package unnamed;

import android.support.v4.app.Fragment;

import com.kwad.sdk.contentalliance.home.viewpager.SlidePlayViewPager;
import com.kwad.sdk.protocol.model.AdScene;

/**
 * Plain mutable holder that SlidePagePresenter reads as its caller context; all fields are public
 * and unset by default.
 */
public class SlidePageHolder {
    public AdPresenter presenter;

    public Fragment fragment;

    public SlidePlayViewPager viewPager;
    public AdScene scene;
}
