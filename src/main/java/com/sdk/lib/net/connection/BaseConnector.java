/*
 * Sends HTTP requests over HttpURLConnection and turns the replies into Response objects, with
 * subclasses deciding through isValidResponse which replies count as valid. Every verb goes to
 * sendRequest, which opens the connection, sets method, timeouts and headers, writes any body,
 * follows 301/302 redirects, collects response headers and then parses the body or hands back the
 * raw stream for downloads. Each step works on the single connection field, so an instance runs
 * one request at a time and cancle acts on whichever connection is current. Retry count and
 * timeout are instance settings that apply to the next request.
 */
package com.sdk.lib.net.connection;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.android.app.BuildConfig;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.net.delegate.IConnector;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.http.HttpMethod;
import com.sdk.lib.net.response.Response;
import com.sdk.lib.util.FileUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络交互基类
 */
abstract public class BaseConnector<T> implements IConnector<T> {
	
	/**
	 * Log tag; the logging calls shown here pass a class instead of this tag.
	 */
	private static final String TAG = "c";
	
	// 为了能重设hostname验证器
    static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
		public boolean verify(String hostnameString, SSLSession sslSession) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostnameString, sslSession);
		}
	};
	/**
	 * Shared by every step of the current request; getHttpConnection replaces it, including when a
	 * redirect is followed.
	 */
	private HttpURLConnection connection;
	/**
	 * Limit on attempts in sendRequest; only GET requests whose headers fail isValidResponse use
	 * more than one.
	 */
	private int retryCount = 3; //最大尝试次数
	/**
	 * Used as both connect and read timeout, in milliseconds (60 * 1000 = 60000, one minute).
	 */
	private int timeout = 60 * 1000;
	
	@Override
	public Response<T> get(Context context, String url, IHttpRequest httpRequest) {
		// A null body makes writeRequestBody write an empty string body for non-GET methods, while
		// GET methods skip the body entirely.
		return sendRequest(context, url, null, httpRequest);
	}

	@Override
	public Response<T> post(Context context, String url, String body, IHttpRequest httpRequest) {
		// The verb itself is taken from httpRequest.getMethod(), so post, put and delete differ
		// only in what the caller put in httpRequest.
		return sendRequest(context, url, body, httpRequest);
	}
	
	@Override
	public Response<T> put(Context context, String url, String body, IHttpRequest httpRequest) {
		return sendRequest(context, url, body, httpRequest);
	}

	@Override
	public Response<T> delete(Context context, String url, String body, IHttpRequest httpRequest) {
		return sendRequest(context, url, body, httpRequest);
	}

	@Override
	public void cancle(Context context, IHttpRequest httpRequest) {
        // Disconnects only the connection currently in the field, which may belong to a later
        // request or a redirect target.
        if (connection != null) {
            connection.disconnect();
        }
	}
	
	/**
	 * 发送请求
	 * @param context 上下文，用来检测网络类型
	 * @param url 请求地址
	 * @param body 请求内容
	 * @param httpRequest 请求实体，内部定义了请求方式，返回数据包含请求返回状态码，失败信息，转换后的实体类
	 * @return Response 同步返回数据
	 */
	@Override
	public Response<T> sendRequest(Context context, String url, String body, IHttpRequest httpRequest) {
        FileLogger.info(BaseConnector.class, "request url:" + url);

        // With retryCount 3, attempts run for retryTime 0, 1 and 2; when retryTime reaches 3 the
        // if is skipped and the loop returns null.
        int retryTime = 0;

        while (true) {
            Response<T> response = null;
            try {
                if (retryTime < this.retryCount) {
                    getHttpConnection(context, url);

                    // Method, timeouts and headers must be set before writeRequestBody opens the
                    // output stream, since HttpURLConnection rejects them once it has connected.
                    setConnectionProperty(httpRequest.getHeader(), httpRequest.getMethod());

                    writeRequestBody(httpRequest, body);

					// Runs after the body is written because reading the response code is what
					// sends the request; a redirect reopens the connection and resends the body.
					handleRedirect(context, httpRequest, body);

                    Map<String, String> headers = getHttpResponseHeader();
                    // A non-GET reply that fails this check is not retried and falls through to
                    // return null.
                    if (isValidResponse(headers)) {
                        response = parseResponse(context, httpRequest, headers);
                        //输出请求的日志
                        String state = response.getStatus() + "";
                        String data = response.getData();
                        FileLogger.info(BaseConnector.class, "request response: state:" + state + "  data:" + data);
                        return response;
                    }
                    // GET请求返回无效时重试
                    if (httpRequest.getMethod().isGet()) {
                        connection.disconnect();
                        ++retryTime;
                        continue;
                    }
                }
            } catch (Exception e) {
                // Keeps an already parsed response if only the logging step threw; otherwise the
                // caller gets a built status-500 error instead of an exception.
                if (response == null)
                	response = (Response<T>) buildErrorResponse(httpRequest, e.getMessage());
                e.printStackTrace();
            }
            return response;
        }
	}

	/**
	 * 处理302和301重定向
	 */
	private void handleRedirect(Context context, IHttpRequest httpRequest, String body) {
		try {
			String url;
			// Only 301 and 302 are handled here; other 3xx codes go on to header parsing
			// unchanged.
			if (connection.getResponseCode() == 302 || connection.getResponseCode() == 301) {
				url = connection.getHeaderField("Location");
				if (url == null) url = connection.getHeaderField("location");
				getHttpConnection(context, url);

				setConnectionProperty(httpRequest.getHeader(), httpRequest.getMethod());

				writeRequestBody(httpRequest, body);

				// Recurses so a chain of redirects is followed until a non-301/302 reply; any
				// exception ends the chain silently and sendRequest reads the current connection.
				handleRedirect(context, httpRequest, body);//再做一次302和301检查
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据错误状态码和错误信息，构造服务端返回的对象
	 * @param httpRequest 请求
	 * @param msg 错误信息
	 */
	private Response buildErrorResponse(IHttpRequest httpRequest, String msg){
		try {
			JSONObject jsonObject = new JSONObject();

			// Status 500 is set for every client-side failure, so callers see these the same way
			// as a server error body.
			jsonObject.put("status", 500);
			jsonObject.put("msg", msg);
			return new Response().parse(httpRequest.getParse(), jsonObject.toString(), httpRequest.getPageId());
		} catch (JSONException e) {
			e.printStackTrace();
			// Falls back to the plain text "error" when the JSON object cannot be built.
			return new Response().parse(httpRequest.getParse(), "error", httpRequest.getPageId());
		}
	}

	private Response parseResponse(Context context, IHttpRequest httpRequest, Map<String, String> headers) throws Exception{
		Response response;

		// In mock-enabled builds a sample file replaces the body, but only after the real request
		// has been sent and its headers passed isValidResponse.
		if(BuildConfig.ENABLE_NETWORK_MOCK) {
			String mockJson = getSampleJson(httpRequest.getPageId());
			if(!TextUtils.isEmpty(mockJson)) return new Response().parse(httpRequest.getParse(), mockJson, httpRequest.getPageId());
		}

		int statusCode = connection.getResponseCode();

		// Download methods skip body parsing and return the open, possibly gzip-wrapped stream
		// with its length, so the caller must read and close it.
		if(!httpRequest.getMethod().isDownload()) {
			if (statusCode == 200) {
				String messageValues = readContentFromResponse(getHttpInputStream(headers));
				response = new Response<T>().parse(httpRequest.getParse(), messageValues, httpRequest.getPageId()); //解析返回数据
			} else{
				// A non-200 reply gets the generic status-500 body, but the real code, such as
				// 404, is still recorded by setResponseCode below.
				response = (Response<T>) buildErrorResponse(httpRequest, "Get Data Fail");
			}
		} else{
			response = new Response();
			response.setInputStream(getHttpInputStream(headers));//download
			response.setContentLength(connection.getContentLength());
		}

		FileLogger.info(getClass(), "----- statusCode:" + statusCode);
		response.setResponseCode(statusCode);
		return response;
	}

	protected abstract boolean isValidResponse(Map<String, String> headers);

	/**
	 * 从外部存储的模拟数据目录读取对应请求的JSON
	 */
	public static String getSampleJson(Object router){
		// Mock files are read only when this directory exists on external storage; otherwise null
		// sends the caller back to the network result.
		File jsonFileName = new File(Environment.getExternalStorageDirectory(), "ishunwan-mock");
		if(!jsonFileName.exists()) return null;
		String fileName = null;
		// Integer ids map to fixed file names and unknown ids leave fileName null; ids 233 and 236
		// share one file.
		if(router instanceof Integer){
			switch ((int)router) {
				case 201:
					fileName = "samples_splash.json";
					break;
				case 202:
					fileName = "samples_home.json";
					break;
				case 204:
					fileName = "samples_rank.json";
					break;
				case 205:
					fileName = "samples_game_detail.json";
					break;
				case 208:
					fileName = "samples_found.json";
					break;
				case 209:
					fileName = "samples_search_hotword.json";
					break;
				case 210:
					fileName = "samples_search_think.json";
					break;
				case 211:
					fileName = "samples_search_result.json";
					break;
				case 212:
					fileName = "samples_mine_gift.json";
					break;
				case 219:
					fileName = "samples_message.json";
					break;
				case 220:
					fileName = "samples_mine.json";
					break;
				case -24024:
					fileName = "samples_play_dialog_ad.json";
					break;
				case 221:
					fileName = "samples_mine_game.json";
					break;
				case 217:
					fileName = "samples_rank_title.json";
					break;
				case 216:
					fileName = "samples_update.json";
					break;
				case 234:
					fileName = "samples_pay_notification.json";
					break;
				case -24015:
					fileName = "samples_notification.json";
					break;
				case 233:
					fileName = "samples_cloud_game.json";
					break;
				case 235:
					fileName = "samples_mine_cloud_game.json";
					break;
				case 236:
					fileName = "samples_cloud_game.json";
					break;
				case 237:
					fileName = "samples_mailList.json";
					break;
			}
		} else if(router instanceof String){
			// A String router is embedded directly, so "home" reads sample_home.json.
			fileName = "sample_" + router + ".json";
		}

		if (fileName == null) return null;
		try{
			return FileUtil.convertStreamToString(new FileInputStream(new File(jsonFileName, fileName)));
		} catch (Exception e) {
			FileLogger.error(BaseConnector.class, "mock network failed." + e.getMessage());
			return null;
		}
	}

	/**
	 * 根据请求方式向请求体写入数据，该方法支持在发送文件时使用数据流的方式向请求体添加数据
	 */
	private void writeRequestBody(IHttpRequest httpRequest, String body) throws IOException {
        // GET and download requests never open the output stream, so they send no body.
        if (!httpRequest.getMethod().isGet() && !httpRequest.getMethod().isDownload()) {
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            // A content stream takes priority over the string body, and any files are appended
            // after either one.
            if (httpRequest.getContent() != null) {
                writeStreamBody(out, httpRequest.getContent());
            } else {
                writeStringBody(out, body);
            }
            writeFileBody(out, httpRequest.getFiles());
            closeStream(out);
        }
	}

	/**
	 * DataOutputStream流关闭
	 */
	private void closeStream(DataOutputStream out) throws IOException{
		if(out==null){
			return;
		}
        out.flush();
        out.close();
	}

	/**
	 * 获取HttpConnection，方法一
	 * 用于请求参数的添加以及设置，方便自定义请求方式，而无需修改框架源码
	 * @param context 上下文
	 * @param url 请求地址
	 */
	@Override
	public void getHttpConnection(Context context, String url) throws Exception {
		URL connectURL = new URL(url);
        installDefaultSsl();
		// On a CMWAP network NetworkMonitor supplies the connection, and the HTTPS verifier below
		// is not applied.
		if (NetworkMonitor.isCmwap(context)) {
			connection = NetworkMonitor.getCmwapConnect(url);
		} else {
			if (connectURL.getProtocol().toLowerCase().equals("https")) { // https
				HttpsURLConnection https = (HttpsURLConnection) connectURL.openConnection();
				https.setHostnameVerifier(HOSTNAME_VERIFIER);
				connection = https;
			} else { // http
				connection = (HttpURLConnection) connectURL.openConnection();
			}
		}
	}
	
	/**
	 * 获取连接返回流，方法二
	 * @param headerValueMap 消息头Map<String, String>集合
	 */
	@Override
	public InputStream getHttpInputStream(Map<String, String> headerValueMap) throws Exception{
		InputStream in;
		in = this.connection.getInputStream();
		// Works because getHttpResponseHeader lowercases keys, so a server sending
		// Content-Encoding is still found.
		String contentEncoding = headerValueMap.get("content-encoding");
		 if ((contentEncoding != null) && (contentEncoding.indexOf("gzip") >= 0)) {
			in = new GZIPInputStream(in);
		 }

		return in;
	}
	
	/**
	 * 设置Http请求头信息，方法三
	 * @param valueMap 请求消息头Map<String, String>集合
	 * @param type 请求方式
	 */
	@Override
	public void setConnectionProperty(HashMap<String, Object> valueMap, HttpMethod type) throws Exception{
		String method = type.value();
		this.connection.setRequestMethod(method);
		   // 设置连接超时时间
        this.connection.setConnectTimeout(this.timeout); //单位毫秒
        connection.setReadTimeout(this.timeout);
        // Redirects the platform can follow by itself are followed here; handleRedirect covers the
        // 301/302 replies still returned.
        this.connection.setInstanceFollowRedirects(true);
		// Only body-carrying methods enable output; setDoOutput is needed before getOutputStream
		// in writeRequestBody.
		if (!type.isGet() && !type.isDownload()) {
			connection.setDoOutput(true); // post需要
			connection.setDoInput(true);
			connection.setUseCaches(false);
		}
		
		setRequestHeader(valueMap, type);
	}
	
	/**
	 * 读取返回数据内容为JSON，方法四
	 * @param inputStream 连接返回流
	 */
	@Override
	public String readContentFromResponse(InputStream inputStream) throws IOException{
		String messageValues;
		String line;
		StringBuilder output = new StringBuilder();
		InputStreamReader isr = new InputStreamReader(inputStream);
		BufferedReader in = new BufferedReader(isr);
		// readLine drops line terminators, so a multi-line reply is joined into one line.
		while ((line = in.readLine()) != null) {
			byte[] bt = line.getBytes();
			line = new String(bt, "utf-8");
			output.append(line);
		}
		in.close();
		messageValues = output.toString();
		return messageValues;
	}
	
	/**
	 * 发送文件，方法五
	 * @param out 连接输出流
	 */
	@Override
	public void writeFileBody(DataOutputStream out, String[] files) throws IOException {
		if(files==null || files.length==0){
			return;
		}
		for (int j = 0; j < files.length; j++) {
			String filePath = files[j];

            // Uses the text after the last slash, so /sdcard/a/photo.png is sent as photo.png.
            String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
            
			out.writeBytes( "--" + "*****" + "\r\n");
			// Parts are named file0, file1 and so on by their index in the array.
			out.writeBytes("Content-Disposition: form-data; name=\"file"+j+"\";filename=\"" + fileName + "\"\r\n");
			out.writeBytes("\r\n");
			
			FileInputStream fileInputStream = new FileInputStream(filePath);
			try {
				int bytes = 0;
				byte[] bufferOut = new byte[1024];
				// 当文件太大时，需要用while循环
				while ((bytes = fileInputStream.read(bufferOut)) != -1) {
				    out.write(bufferOut, 0, bytes);
				}
				out.writeBytes("\r\n");
			} finally {
				fileInputStream.close();
			}
		}

		// Closing boundary, written once after all parts.
		out.writeBytes( "--" + "*****" + "--" + "\r\n");
	}
	
	/**
	 * 直接通过字符串发送数据，方法六
	 * @param out 连接输出流
	 * @param content 参数串
	 */
	@Override
	public void writeStringBody(DataOutputStream out, String content) throws IOException {
		if(!TextUtils.isEmpty(content)){
			// Empty or null content writes nothing, leaving an empty body.
			out.write(content.getBytes());
		}
	}
	
	/**
	 * 直接通过流发送数据，方法七
	 * @param out 连接输出流
	 * @param content 流
	 */
	@Override
	public void writeStreamBody(DataOutputStream out, InputStream content) throws IOException {
		// Copies in 100 KiB chunks and closes the caller's stream once it is drained.
		byte[] bytes = new byte[1024*100];
		int len = 0;
		while((len = content.read(bytes))!=-1){
			out.write(bytes, 0, len);
		}
		content.close();
	}
	
	/**
	 * 设置请求头信息，方法八
	 * @param requestHeaderMap 要设置的请求头信息
	 * @param method 请求方式
	 */
	@Override
	public void setRequestHeader(HashMap<String, Object> requestHeaderMap, HttpMethod method) {
		if (this.connection != null) {
            
			if (!method.isDownload() && !method.isGet()) {
                // Added before the caller's headers so that entries in the map are applied after
                // it.
                this.connection.addRequestProperty("Content-Type", "application/json;charset=UTF-8");
            }

            if (requestHeaderMap != null) {
                for (Map.Entry<String, Object> entry : requestHeaderMap.entrySet()) {
                    // Keys are lowercased and values stringified, so a null value becomes the text
                    // "null"; entries with null keys are skipped.
                    if (entry.getKey()!=null) this.connection.setRequestProperty(entry.getKey().toLowerCase(Locale.CHINA), String.valueOf(entry.getValue()));
                }
            }
        }
	}
	
	/**
	 * 获取Http返回头信息，在解析返回数据之前，第二步
	 */
	@Override
	public Map<String, String> getHttpResponseHeader() {
		Map<String, String> valueMap = new LinkedHashMap<String, String>();
		if (this.connection != null) {
			int i = 0;
	        // Walks header indexes until getHeaderField returns null; the status line has a null
	        // key on HttpURLConnection and is skipped.
	        while (this.connection.getHeaderField(i) != null) {
	        	String key = this.connection.getHeaderFieldKey(i);
	        	if(key!=null){
	        		// Lowercased keys let callers look up headers regardless of server casing; a
	        		// repeated header keeps only its last value.
	        		valueMap.put(key.toLowerCase(Locale.CHINA), this.connection.getHeaderField(i));
	        	}
	        	
	            i++;
	         }
	    }
		return valueMap;
	}
    
    @Override
    public void setTimeOut(int times) {
        // Takes effect when the next request calls setConnectionProperty.
        this.timeout = times;
    }
    
    @Override
    public void setRequestTimes(int times) {
        // A value of 0 or less makes sendRequest return null without sending anything.
        this.retryCount = times;
    }

	private static void installDefaultSsl(){
		//接管 SSL 的 Socket 的工厂，并且设定成 HttpsURLConnection 的默认 Socket 的工厂。
		try {
			// Passing null managers makes init use the platform default key and trust managers.
			SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());

			//所有的https请求将会使用新的SSLSocketFactory
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
