/*
 * Implements the ad model by turning each call into one POST built with SimpleHttpRequest, run by
 * a shared HttpClient and enqueued with the caller's listener. Each call names an action from
 * RequestActions and the parser class the reply is read into (ADEntityParser, ADPlayOptParser or
 * ADPlayParser). Tasks are kept per Context in a WeakHashMap so cancleAll can cancel everything
 * one screen started.
 */
package com.adsdk.frame.model;

import android.app.Activity;
import android.content.Context;

import com.adsdk.frame.helper.RequestActions;
import com.adsdk.frame.parser.ADEntityParser;
import com.adsdk.support.net.RequestParams;
import com.adsdk.support.net.connect.HttpMethod2;
import com.adsdk.support.net.delegate.IADHttpRequest;
import com.adsdk.support.net.delegate.IADTask;
import com.adsdk.support.net.exec.HttpClient;
import com.adsdk.support.net.request.SimpleHttpRequest;
import com.adsdk.support.net.response.OnADDataResponseListener;
import com.adsdk.support.play.bean.ADPlayOptParser;
import com.adsdk.support.play.bean.ADPlayParser;
import com.adsdk.support.ui.model.IADModel;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import app.net.request.NetworkRequester;

/**
 * Sends the ad SDK's requests as queued POSTs through the HttpClient; the reply is parsed into
 * the action's parser class.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ADDefaultModel implements IADModel {

    // A single client for all instances and requests, created when the class loads.
    private static final HttpClient client = new HttpClient.Builder().build();
    // Weak keys let a collected Context take its task list with it; every access is inside
    // synchronized (tasks) because WeakHashMap is not thread-safe.
    private static final WeakHashMap<Context, List<IADTask>> tasks = new WeakHashMap<>();

    // Builds the request, copies the listener's params, adds "type" when one is given, records the
    // task under the caller's context, and only then enqueues it.
    protected void request(Context context, Class parser, String action, String adPosition, OnADDataResponseListener listener, Object type) {
        IADHttpRequest request = SimpleHttpRequest.get(NetworkRequester.getInstance(context))
                .method(HttpMethod2.POST).build(parser, 0, action, adPosition);
        // A null listener means no params; if getParam returns null, no params are copied onto the
        // request.
        RequestParams params = listener == null ? null : listener.getParam();
        if (params != null) {
            request.setParams(params.getParams());
        }
        // Only the Activity-based calls pass a type; the page loads pass null, so they send no
        // "type" field.
        if (type != null) {
            request.put("type", type);
        }
        // The client gets the application context, but the task list is keyed by the caller's own
        // context, so cancleAll must be called with that same context.
        IADTask task = client.newCall(context.getApplicationContext(), request);
        synchronized (tasks) {
            List<IADTask> list = tasks.get(context);
            if (list == null) {
                list = new ArrayList<>();
                tasks.put(context, list);
            }
            list.add(task);
        }
        task.enqueue(listener);
    }

    @Override
    public void loadDataByPage(Context context, String action, String adPosition, OnADDataResponseListener listener) {
        request(context, ADEntityParser.class, action, adPosition, listener, null);
    }

    @Override
    public void loadDataByPage(Context context, String action, OnADDataResponseListener listener) {
        // Same as the other overload, with an empty ad position.
        request(context, ADEntityParser.class, action, "", listener, null);
    }

    // The context's list is removed under the lock and cancelled outside it; a second call finds
    // nothing, and tasks added later start a new list.
    @Override
    public void cancleAll(Context context) {
        List<IADTask> list;
        synchronized (tasks) {
            list = tasks.remove(context);
        }
        if (list != null) {
            for (IADTask task : list) {
                task.cancle();
            }
        }
    }

    @Override
    public void initLike(Activity activity, int type, OnADDataResponseListener listener) {
        request(activity, ADPlayOptParser.class, RequestActions.getRequestActionLikeInfo(), "", listener, type);
    }

    @Override
    public void likePlay(Activity activity, int type, OnADDataResponseListener listener) {
        request(activity, ADPlayOptParser.class, RequestActions.getRequestActionLike(), "", listener, type);
    }

    @Override
    public void loadFloorAppInfo(Activity activity, String floorId, int type, OnADDataResponseListener listener) {
        request(activity, ADEntityParser.class, RequestActions.getRequestActionFloorInfo(), "", listener, type);
    }

    @Override
    public void connectHert(Activity activity, int type, OnADDataResponseListener listener) {
        // The keep-alive action, parsed by ADPlayParser like connect and disconnect.
        request(activity, ADPlayParser.class, RequestActions.getRequestActionKeepAlive(), "", listener, type);
    }

    @Override
    public void disconnectDevice(Activity activity, int type, OnADDataResponseListener listener) {
        request(activity, ADPlayParser.class, RequestActions.getRequestActionDisconnect(), "", listener, type);
    }

    @Override
    public void connectPlayDevice(Activity activity, int type, OnADDataResponseListener listener) {
        request(activity, ADPlayParser.class, RequestActions.getRequestActionConnect(), "", listener, type);
    }
}
