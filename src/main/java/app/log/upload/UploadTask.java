/*
 * Sends one prebuilt JSON body to the log server on a background thread and decides success from
 * the server's reply. start runs the task on the shared pool, doInBackground calls upload, and
 * upload calls postBody for the HTTP POST, which uses readStream to collect the reply. upload then
 * parses the reply's status field and calls onUploadSuccess or onUploadFail. The task's result is
 * the exception met, or null on success.
 */
package app.log.upload;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import com.sdk.lib.log.statistics.FileLogger;

public class UploadTask extends AsyncTask {
    private String body;
    private boolean history;
    /**
     * Holds the status field of the reply JSON, not the HTTP code; it stays -1 until a reply
     * parses.
     */
    private int statusCode = -1;
    public UploadTask(String body,boolean history){
        this.body = body ;
        this.history = history;

    }
    private String postBody(Context context){
        String bodyStr = body;
        FileLogger.debug(UploadTask.class,"body----" + bodyStr);
        HttpURLConnection con = null;
        OutputStream output = null;
        InputStream inputStream = null;
        try {
            // Host and path come from the app.log.host system property, with a fixed default, and
            // the query string is appended unchanged.
            URL url = new URL("http://" + System.getProperty("app.log.host", "log.upload.example/v1/") + "com.android.isw.playsdk?encrypt=0");
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            con.setRequestMethod("POST");
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            con.setDoOutput(true);
            con.setDoInput(true);
            output = con.getOutputStream();

            output.write(body.getBytes("UTF-8"));
            output.flush();
            output.close();
            // Cleared after closing so the finally block does not close the stream a second time.
            output = null;
            int responseCode = con.getResponseCode();
            // Any HTTP code other than 200 becomes an IOException and goes to the catch below.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("http status error:" + responseCode);
            }
            inputStream = con.getInputStream();
            String response =  readStream(inputStream);
            return response;
        } catch (IOException e) {
            FileLogger.debug(UploadTask.class,"historyLog---" + bodyStr);
            // This text is not JSON, so the JSONObject constructor in upload throws, and that
            // exception becomes the task result.
            return "cannot openConnection";
        }finally {
            if(inputStream!= null){
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }
    public void start(Context context) {
        // THREAD_POOL_EXECUTOR lets several uploads run at once instead of waiting in AsyncTask's
        // serial default executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{context});
    }
    @Override
    protected Object doInBackground(Object[] objects) {
        return upload((Context[])objects);
    }
    protected Exception upload(Context ... params) {
        Exception se = null;
        // A missing context is returned as an exception rather than thrown, matching the other
        // failure paths.
        if (params == null || params.length == 0 || params[0] == null) {
            return new IllegalArgumentException("invalid context");
        }
        Context context = params[0];
        try {
            String response = postBody(context);
            FileLogger.debug(UploadTask.class,"httpContent:---- "+response);
            JSONObject jsonObj = new JSONObject(response);
            statusCode = jsonObj.getInt("status");
            // Example: a reply of {"status":500} calls onUploadFail and returns an IOException
            // whose message holds the reply text.
            if(statusCode != 200){
                onUploadFail(jsonObj);
                return new IOException(" network error "+response);
            }
            onUploadSuccess(jsonObj);
        } catch (Exception e) {
            se = e;
        }
        return se;
    }
    private static String readStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder result = new StringBuilder();
        try {
            // readLine drops the line breaks, so a multi-line reply is joined into one string
            // before parsing.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }finally {
            try{
                reader.close();
            }catch(Exception ex){}
        }
        return result.toString();
    }

    /**
     * Subclasses can override these hooks; here both only write the reply to FileLogger.
     */
    protected void onUploadFail(JSONObject response){
        String uploadResponse = response.toString();
        FileLogger.debug(UploadTask.class,"upload_fail----" + uploadResponse);

    }
    protected void onUploadSuccess(JSONObject response) {
        String uploadResponse = response.toString();
        FileLogger.debug(UploadTask.class,"upload_success----" + uploadResponse);

    }
}
