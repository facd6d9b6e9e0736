package app.net.request;

import android.content.Context;

import com.adsdk.support.net.ADHttpEngine;
import com.adsdk.support.net.RequestParams;
import com.adsdk.support.net.connect.HttpMethod2;
import com.adsdk.support.net.delegate.IADHttpRequest;
import com.adsdk.support.net.request.SimpleHttpRequest;
import com.adsdk.support.net.response.HttpResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * Synchronous requests of the ad SDK (log upload, downloads), run on the caller's thread.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class NetworkRequester {

    private static NetworkRequester instance;
    private final Context context;

    private NetworkRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkRequester getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkRequester(context);
        }
        return instance;
    }

    /**
     * POSTs body to url and parses the reply into parser; null when the request failed.
     */
    public <T> HttpResponse post(Class<T> parser, String url, InputStream body, RequestParams params) {
        IADHttpRequest request = SimpleHttpRequest.get(this).method(HttpMethod2.POST).url(url).content(body).parser(parser);
        if (params != null) {
            request.setParams(params.getParams());
        }
        try {
            return ADHttpEngine.getEngin().process(context, request);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens a download: the response holds the open stream and its length.
     */
    public HttpResponse download(IADHttpRequest request) throws IOException {
        request.method(HttpMethod2.DOWNLOAD);
        return ADHttpEngine.getEngin().process(context, request);
    }
}
