/*
 * Extends the transition-activity view and presenter pair, passing T through and adding no
 * members.
 */
package com.android.app.contract;

public class CommActivityContract {


    public interface MainView<T> extends AbsTransitionActivityContract.MainView<T> {


    }

    public interface MainPresenter<T> extends AbsTransitionActivityContract.MainPresenter<T> {

    }
}
