package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands results and errors from any thread to a callback on the main thread through a Handler
 * bound to the main Looper. Message code 0 carries a result and code 1 carries an exception.
 */
public class MainThreadDispatcher<T> {
    public Handler handler;

    public MainThreadDispatcher(final ResultCallback resultCallback){
        Looper looper = Looper.getMainLooper();
        handler = new Handler(looper){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==0){
                    // The result reaches the callback as its toString() text, not as the T object,
                    // so a posted result must be non-null.
                    resultCallback.onSuccess(msg.obj.toString());
                }else if(msg.what==1){
                    resultCallback.onError((Exception)msg.obj);
                }
            }
        };
    }
    public void postResult(T result) {
        Message msg = Message.obtain();
        msg.obj = result;
        msg.what = 0;
        handler.sendMessage(msg);
    }
    public void postError(Exception error) {
        Message msg = Message.obtain();
        msg.obj = error;
        msg.what = 1;
        handler.sendMessage(msg);
    }


}
