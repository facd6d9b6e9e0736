/*
 * Sends HTTP requests over one HttpURLConnection held in a field and turns each reply into an
 * HttpResponse. sendRequest fixes the order of steps: open the connection, set the method,
 * timeouts and headers, write a body for non-GET methods, read the response headers, and let the
 * subclass's checkResponseHeaders decide whether to parse. Every step reads the shared connection
 * field, and each getHttpConnection call replaces it, so the steps must run in that order on one
 * instance. Checked exceptions from the I/O steps escape unchecked through sneakyThrow, and
 * sendRequest turns them into an error response.
 */
package com.adsdk.support.net.connector;

import android.content.Context;
import android.text.TextUtils;

import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.net.connect.HttpMethod2;
import com.adsdk.support.net.delegate.IADConnector;
import com.adsdk.support.net.delegate.IADHttpRequest;
import com.adsdk.support.net.response.HttpResponse;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import com.sdk.lib.log.statistics.FileLogger;

public abstract class AbstractHttpConnector<T> implements IADConnector<T> {


	/**
	 * Gets the response headers with lowercased keys; true lets sendRequest parse the reply, and
	 * false makes it retry a GET or give up with a null result.
	 */
	protected abstract boolean checkResponseHeaders(Map<String, String> headers);

	/**
	 * Wraps the message in a JSON object with status 500 and msg, then parses it with the
	 * request's parse class, page id and ad position, so failures come back as the same
	 * HttpResponse type as successes; if building the JSON fails, the literal "error" is parsed
	 * instead.
	 */
	private HttpResponse buildErrorResponse(IADHttpRequest request, String errorStr) {
		try {
			HttpResponse httpResponse = new HttpResponse<>();
			JSONObject ret = new JSONObject();
			ret.put("status", 500);
			ret.put("msg", errorStr);
			return httpResponse.parse(request.getParse(),ret.toString(),request.getPageId(), request.getADPosition());
		} catch (JSONException e) {
			e.printStackTrace();
			return new HttpResponse<>().parse(request.getParse(),"error",request.getPageId(), request.getADPosition());
		}
	}

	@Override
	public void cancle(final Context context, final IADHttpRequest request) {
		// Acts only on the connection this instance opened; before the first getHttpConnection the
		// field is null and nothing happens.
		if (connection != null) {
			connection.disconnect();
		}
	}

	@Override
	public HttpResponse<T> delete(final Context context, final String url, final String params, final IADHttpRequest request) {
		// delete, post and put all go through sendRequest, so the HTTP verb actually sent comes
		// from request.getMethod(), not from which of these was called.
		return sendRequest(context, url, params,request);
	}

	@Override
	public HttpResponse<T> get(final Context context, final String url, final IADHttpRequest request) {
		return sendRequest(context, url, null,request);
	}
	/**
	 * Replaced by every getHttpConnection call and read by every later step of a request.
	 */
	private HttpURLConnection connection;

	@Override
	public void getHttpConnection(final Context context, final String url) {
		try {
			URL mURL = new URL(url);
			// The cmwap check takes precedence over the scheme; otherwise only a
			// lowercase-compared "https" scheme gets the HttpsURLConnection cast.
			if (NetworkManager.isCmwap(context)) {
				connection = NetworkManager.getCmwapConnect(url);
			} else if (mURL.getProtocol().toLowerCase().equals("https")) {
				connection = (HttpsURLConnection) mURL.openConnection();
			} else {
				connection = (HttpURLConnection) mURL.openConnection();
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public InputStream getHttpInputStream(final Map<String, String> headers) {
		try {
			InputStream in = connection.getInputStream();
			// The lowercase key works because getHttpResponseHeader lowercases all keys; the
			// substring match means a value such as "x-gzip" is also unzipped.
			String encoding = headers.get("content-encoding");
			if (encoding != null && encoding.indexOf("gzip") >= 0) {
				in = new GZIPInputStream(in);
			}
			return in;
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public Map<String, String> getHttpResponseHeader() {
		Map<String, String> resHeaders = new LinkedHashMap<String, String>();
		if (connection != null) {
			// Walks header indexes until getHeaderField returns null; the status line at index 0
			// has a null key and is skipped, and a repeated header name keeps only its last value.
			for (int i = 0;; i++) {
				String headerValue = connection.getHeaderField(i);
				if (headerValue == null) {
					break;
				}
				String headerKey = connection.getHeaderFieldKey(i);
				if (headerKey != null) {
					resHeaders.put(headerKey.toLowerCase(Locale.CHINA), headerValue);
				}
			}
		}
		return resHeaders;
	}

	@Override
	public HttpResponse<T> post(final Context context, final String url,final String params, final IADHttpRequest request) {
		return sendRequest(context, url, params,request);
	}

	@Override
	public HttpResponse<T> put(final Context context, final String url, final String params, final IADHttpRequest request) {
		return sendRequest(context, url, params,request);
	}

	@Override
	public String readContentFromResponse(final InputStream inputStream) {
		try {
			InputStream in = inputStream;
			// readLine drops line terminators, so a body "a\nb" comes back as "ab".
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(new String(line.getBytes(), "utf-8"));
			}
			reader.close();
			return sb.toString();
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	@SuppressWarnings(value = "all")
	public HttpResponse<T> sendRequest(final Context context, final String url,final String params, final IADHttpRequest request) {
		FileLogger.info(AbstractHttpConnector.class,"request url:"+url);
		HttpResponse ret = null;
		int reqTimes = 0;
		// reqTimes counts only rejected GET attempts; a retryTimes of zero or less means no
		// attempt and a null result.
		while (reqTimes < retryTimes) {
			try {
				getHttpConnection(context, url);
				setConnectionProperty(request.getHeader(), request.getMethod());
				writeRequestBody(request,params);
				Map<String, String> resHeaders = getHttpResponseHeader();
				if (checkResponseHeaders(resHeaders)) {
					ret = parseResponse(context, request, resHeaders);
					FileLogger.info(AbstractHttpConnector.class,"request response: state:"+ret.getStatus()+"  data:"+ret.getData());
					return ret;
				} else {
					// Only GET is retried, after disconnecting; any other method stops here, and
					// the method returns null because ret is still unset.
					if(request.getMethod().isGet()) {
						connection.disconnect();
						reqTimes++;
						continue;
					}
					break;
				}
			} catch (Exception e) {
				// ret is always null here, since a successful parse returns at once; the message
				// passed on may itself be null.
				if(ret == null){
					ret =buildErrorResponse(request, e.getMessage());
				}
				e.printStackTrace();
				break;
			}
		}
		return ret;
	}
	private int retryTimes = 3;


	@Override
	public void setConnectionProperty(HashMap<String, String> header, final HttpMethod2 method) {
		try {
			// The method must be set before the connection connects, and the same timeout in
			// milliseconds bounds both connecting and reading.
			connection.setRequestMethod(method.value());
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setInstanceFollowRedirects(true);
			// Output is enabled only for methods that carry a body; GET and download keep the
			// connection defaults.
			if(!method.isGet() && !method.isDownload()) {
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(false);
			}
			setRequestHeader(header,method);
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void setRequestHeader(HashMap<String, String> header, HttpMethod2 method) {
		if (connection != null) {
			// The JSON content type is added first; caller headers follow with lowercased keys,
			// entries with a null key are skipped, and a null map leaves only the default.
			if(!method.isDownload() && !method.isGet()) {
				connection.addRequestProperty("Content-Type", "application/json;charset=UTF-8");
			}
			if (header != null) {
				for (Map.Entry<String, String> h : header.entrySet()) {
					if (h.getKey() != null) {
						connection.setRequestProperty(h.getKey().toLowerCase(Locale.CHINA), h.getValue());
					}
				}
			}
		}
	}

	@Override
	public void setRequestTimes(int times) {
		retryTimes = times;
	}


	/**
	 * Milliseconds, 60000 by default, applied to both the connect and read timeouts.
	 */
	private int timeout = 60 * 1000;

	@Override
	public void setTimeOut(int time){
		timeout = time;
	}


	@Override
	public void writeFileBody(DataOutputStream out, final String[] files) {
		try {
			if (files != null && files.length > 0) {
				// MultiPart
				String BOUNDARY = "*****";
				String LINEEND = "\r\n";
				String PREFIX = "--";

				for (int i = 0; i < files.length; i++) {
					String file = files[i];
					// Each part is named by its index and filename is the text after the last
					// slash, so "/sdcard/a/b.png" at index 0 gives name="file0" and
					// filename="b.png"; a missing file throws FileNotFoundException out of this
					// method.
					String file_name = file.substring(file.lastIndexOf("/") + 1);

					out.writeBytes(PREFIX + BOUNDARY + LINEEND);
					out.writeBytes("Content-Disposition: form-data; name=\"file" + i + "\";filename=\"" + file_name + "\"" + LINEEND);
					out.writeBytes(LINEEND);
					FileInputStream fis = new FileInputStream(file);
					try {
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = fis.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						out.writeBytes(LINEEND);
					} finally {
						fis.close();
					}
				}
				// The closing delimiter is written once, after the last part.
				out.writeBytes(PREFIX + BOUNDARY + PREFIX + LINEEND);
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}


	@Override
	public void writeStreamBody(DataOutputStream out, final InputStream input) {
		try {
			InputStream mInput = input;
			// Copies in 100 KB chunks and then closes the caller's stream, which is not closed if
			// a read throws.
			byte[] buffer = new byte[102400];
			int len = 0;
			while (!((len = mInput.read(buffer)) == -1)) {
				out.write(buffer, 0, len);
			}
			mInput.close();
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}


	@Override
	public void writeStringBody(DataOutputStream out, final String params) {
		try {
			// Null or empty params write no bytes; getBytes uses the platform default charset,
			// which is UTF-8 on Android.
			if(TextUtils.isEmpty(params)) {
				return ;
			}
			byte[] bytes = params.getBytes();
			out.write(bytes);
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 解析http返回数据流
	 */
	@SuppressWarnings("rawtypes")
	private HttpResponse parseResponse(final Context context, final IADHttpRequest request,final Map<String, String> resHeaders) {
		HttpResponse httpResponse = null;
		InputStream inputStream;
		try {
			// getInputStream throws for status 400 and above, so those end in sendRequest's catch;
			// the non-200 branch below handles other codes, such as 204.
			int statusCode = connection.getResponseCode();
			inputStream = getHttpInputStream(resHeaders);
			if(!request.getMethod().isDownload()) {
				if(statusCode == HttpURLConnection.HTTP_OK) {
					String content = readContentFromResponse(inputStream);
					httpResponse = new HttpResponse<>().parse(request.getParse(), content,request.getPageId(), request.getADPosition());
				}else{
					httpResponse =buildErrorResponse(request, "Get Data Fail");
				}
			}else{
				// For downloads the stream is handed over unread and the caller must consume and
				// close it; the content length is -1 when the server gives none.
				httpResponse = new HttpResponse<>();
				httpResponse.setInputStream(inputStream);
				httpResponse.setContentLength(connection.getContentLength());
			}
			FileLogger.info(getClass(),"----- statusCode:"+statusCode);
			// Both branches get the status code, including the error response built above.
			httpResponse.setResponseCode(statusCode);
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
		return httpResponse;
	}

	private void finishStream(DataOutputStream out) {
		try {
			// A null stream is ignored; flush then close ends the request body before the response
			// is read.
			if (out == null) {
				return;
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}
	
	private void writeRequestBody(final IADHttpRequest request,final String params) {
		try {
			// DOWNLOAD is not GET, so it also writes a body; a content stream takes precedence
			// over params, and files are appended after either.
			if (!request.getMethod().isGet()) {
				DataOutputStream out = new DataOutputStream(connection.getOutputStream());
				
				if(request.getContent() != null) {
					writeStreamBody(out, request.getContent());
				}else {
					writeStringBody(out, params);
				}
				writeFileBody(out, request.getFiles());
				finishStream(out);
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	// 不声明受检异常，原样向上抛给调用方
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		// The cast to E is erased at runtime, so the original exception is thrown unchanged; the
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)", and the
		// method never returns.
		throw (E) thrown;
	}
}
