/*
 * Main fragment view, typed by its presenter, which reuses the library ViewPagerPresenter contract
 * unchanged.
 */
package com.android.app.contract;

import com.sdk.lib.ui.abs.IBaseView;
import com.sdk.lib.ui.contract.ViewPagerContract;

public class MainFragmentContract {


    public interface MainView extends IBaseView<MainPresenter> {


    }

    public interface MainPresenter extends ViewPagerContract.ViewPagerPresenter {


    }
}
