/*
 * Splash fragment view and presenter, each passing T to AbsTranstionFragmentContract and adding
 * nothing.
 */
package com.android.app.contract;

public class SplashFragmentContract {


    public interface MainView<T> extends AbsTranstionFragmentContract.MainView<T> {


    }

    public interface MainPresenter<T> extends AbsTranstionFragmentContract.MainPresenter<T> {


    }
}
