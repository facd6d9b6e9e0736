/*
 * Declares an empty view/presenter pair for orders, each interface typed by the other.
 */
package com.sdk.lib.ui.contract;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.IBaseView;

public class OrderContract {

	public interface View extends IBaseView<Presenter> {
		
	}
	
	public interface Presenter<T> extends IBasePresenter<View> {
		
	}
}
