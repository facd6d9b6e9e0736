/*
 * Declares the search screen's view and presenter interfaces on top of the transition-activity
 * contract. The view switches among the hotword, think and result fragments and takes a raw list
 * of data, while the presenter adds nothing of its own.
 */
package com.android.app.contract;

import java.util.List;

/**
 * The view/presenter pair of the search screen.
 */
public class SearchActivityContract {

    public interface MainView<T> extends AbsTransitionActivityContract.MainView<T> {

        void setData(List data);

        void showHotwordFragment();

        void showThinkFragment();

        void showResultFragment();

        void hideHotwordFragment();

        void hideResultFragment();

        void hideThinkFragment();
    }

    public interface MainPresenter<T> extends AbsTransitionActivityContract.MainPresenter<T> {
    }
}
