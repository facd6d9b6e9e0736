/*
 * Fetches screen data over the network: each method turns the action code into a request name with
 * RequestCodeHelper and passes both to a post overload inherited from BaseModel. The listener
 * methods report through the callback. loadDataAsync instead returns the Response directly and
 * lets IOException reach its caller.
 */
package com.sdk.cloud.loader;

import android.content.Context;

import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.parser.AppdetailProfileParser;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;
import com.sdk.lib.ui.model.BaseModel;

import java.io.IOException;

public class RemoteDataModel extends BaseModel {

	@Override
	public void loadDataByPage(Context context, int action, OnDataResponseListener listener) {
		//网络请求
		post(context, action, RequestCodeHelper.getActionNameByAction(action), listener);
	}
	
	/**
	 * 允许自定义JsonParser
	 */
	@Override
	public void loadDataByPage(Context context, Class jsonParserClass, int action, OnDataResponseListener listener) {
		post(context, jsonParserClass, action, RequestCodeHelper.getActionNameByAction(action), listener);
	}
	
	@Override
	public Response loadDataAsync(Context context, int action, RequestParams params) throws IOException {
		return post(context, action, RequestCodeHelper.getActionNameByAction(action), params);
	}
	
	@Override
	public void loadDataSwitcher(Context context, int action, OnDataResponseListener listener) {
		post(context, action, RequestCodeHelper.getActionNameByAction(action), listener);
	}
	
	/**
	 * app详情扩展产品信息
	 */
	@Override
	public void loadAppdetailProfile(Context context, int action, OnDataResponseListener listener) {
		// Fixes the reply parser to AppdetailProfileParser rather than taking it from the caller,
		// as the second loadDataByPage does.
		post(context, AppdetailProfileParser.class, action, RequestCodeHelper.getActionNameByAction(action), listener);
	}

}
