/*
 * Holds the settings a connector needs for one request: method, action, page id, URL, parse class,
 * headers, params, a body stream, file paths and a progress listener. Chainable setters and the
 * build variants fill it, and the connectors read it through the getters. The method defaults to
 * GET and the ad position to an empty string. getParams also copies the action into the params for
 * non-GET requests. The constructor ignores its argument.
 */
package com.adsdk.support.net.request;

import android.text.TextUtils;

import com.adsdk.support.net.connect.HttpMethod2;
import com.adsdk.support.net.delegate.IADHttpRequest;
import com.adsdk.support.net.response.IADProgressRequestListener;

import java.io.InputStream;
import java.util.HashMap;

import app.net.request.NetworkRequester;

@SuppressWarnings("rawtypes")
public abstract class BaseHttpRequest<T> implements IADHttpRequest<T> {
	/**
	 * With GET, connectors write no body and add no JSON content type.
	 */
	protected HttpMethod2 method = HttpMethod2.GET;
	/**
	 * Only the build overload that takes adId changes this value.
	 */
	protected String adPosition = "";
	protected String action;//接口
	protected int pageId;
	protected String url;

	protected Class<T> parseClass;
	
	/**
	 * setHeader can replace this map, even with null; addHeader recreates it on null, but
	 * getHeader returns it as is.
	 */
	protected HashMap<String, String> header = new HashMap<String, String>();
	protected InputStream content;
	protected String[] files;
	
	protected HashMap<String,Object> params = new HashMap<String,Object>();
	
	protected IADProgressRequestListener progressListener;
	public BaseHttpRequest(NetworkRequester networkRequester) {
	}
	
	@Override
	public IADHttpRequest action(String sAction) {
		this.action = sAction;
		return this;
	}
	@Override
	public void addHeader(String key, String value) {
		if (header == null) {
			header = new HashMap<>();
		}
		header.put(key, value);
	}

	@Override
	public IADHttpRequest build(Class<T> parseClass, int pageId, String actionName) {
		this.action = actionName;
		this.pageId = pageId;

		this.parseClass = parseClass;
		return this;
	}

	@Override
	public IADHttpRequest content(InputStream content) {
		this.content = content;
		return this;
	}

	@Override
	public IADHttpRequest files(String[] files) {
		this.files = files;
		return this;
	}

	@Override
	public String getADPosition() {
		return adPosition;
	}
	
	@Override
	public InputStream getContent() {
		return content;
	}
	
	@Override
	public String[] getFiles() {
		return files;
	}
	
	@Override
	public HashMap<String, String> getHeader() {
		return header;
	}
	
	@Override
	public HttpMethod2 getMethod() {
		return method;
	}
	
	@Override
	public int getPageId() {
		return pageId;
	}
	
	@Override
	public HashMap<String, Object> getParams() {
		
		if(params == null){
			params = new HashMap<>();
		}

		// For any non-GET method, including DOWNLOAD, the action goes into the stored map once
		// under "action" unless the caller already set that key or the action is empty; for
		// example, POST with action "list" adds action=list, and GET adds nothing.
		if (!isGet() && !params.containsKey("action") && !TextUtils.isEmpty(getQt())) {
			params.put("action", getQt());
		}

		return params;
	}
	
	@Override
	public Class<T> getParse() {
		return parseClass;
	}
	
	@Override
	public IADProgressRequestListener getProgressListener() {
		return progressListener;
	}

	@Override
	public String getQt() {
		return action;
	}
	@Override
	public String getUrl() {
		return url;
	}
	
	@Override
	public boolean isDownload() {
		return method == HttpMethod2.DOWNLOAD;
	}
	
	@Override
	public boolean isGet() {
		return method == HttpMethod2.GET;
	}
	@Override
	public IADHttpRequest method(HttpMethod2 method) {
		this.method = method;
		return this;
	}

	@Override
	public IADHttpRequest onProgressChange(IADProgressRequestListener progressListener) {
		this.progressListener = progressListener;
		return this;
	}
	
	@Override
	public IADHttpRequest page(int page) {
		this.pageId = page;
		return this;
	}
	@Override
	public IADHttpRequest parser(Class<T> T) {
		this.parseClass = T;
		return this;
	}
	@Override
	public void put(String key, Object value) {
		if (params == null) {
			params = new HashMap<>();
		}
		params.put(key, value);
	}
	
	@Override
	public void setHeader(HashMap<String, String> header) {
		this.header = header;
	}
	
	@Override
	public void setParams(HashMap<String,Object> params) {
		this.params = params;
	}
	
	@Override
	public IADHttpRequest url(String url) {
		this.url = url;
		return this;
	}
	
	/**
	 * Has no effect on the request.
	 */
	@Override
	public void cancle() {
	}
	@Override
	public IADHttpRequest build(Class<T> parseClass, int pageId, String actionName, String adId) {
		this.action = actionName;
		this.pageId = pageId;

		this.parseClass = parseClass;
		this.adPosition = adId;
		return this;
	}

	@Override
	public IADHttpRequest build(Class<T> parseClass, String url, int pageId, String actionName) {
		this.action = actionName;
		this.url = url;
		this.pageId = pageId;

		this.parseClass = parseClass;
		return this;
	}
}
