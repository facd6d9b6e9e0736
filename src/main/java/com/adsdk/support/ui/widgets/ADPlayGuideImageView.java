/*
 * An ImageView that plays a frame-by-frame guide animation from PNG files stored under the app's
 * files directory. Each constructor builds four arrays of absolute frame paths, but only when
 * ADResourceUtils reports that the images exist. startAnimation picks one array by number and
 * records its length. It then creates a Handler and starts a background thread that posts a frame
 * index every 45 ms. The Handler decodes that file and shows it. Detaching from the window clears
 * the running flag and the thread reference, which ends the loop, and discards queued frames.
 */
package com.adsdk.support.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.adsdk.support.util.ADResourceUtils;

import java.io.File;

public class ADPlayGuideImageView extends ImageView {

    /**
     * Absolute paths of the left-right frames; they stay null when the resource images are absent,
     * and every use checks for null first.
     */
    private String[] leftRightFrames;
    private String[] vFrames;
    private String[] pFrames;
    private String[] cFrames;

    /**
     * Selected set (1 left-right, 2 v, 3 c, 4 p), written by startAnimation and read by the
     * Handler for each message.
     */
    private int frameSet;
    /**
     * Length of the selected array; the background thread wraps its index at this bound.
     */
    private int frameCount;

    private String resourceDir;

    /**
     * The loop compares this reference with its own thread, so clearing it makes the running
     * thread exit after its current sleep.
     */
    private volatile Thread animThread;
    private Handler handler;

    /**
     * Set by startAnimation and cleared on detach; while true, a further startAnimation call is
     * ignored.
     */
    private volatile boolean running;

    public ADPlayGuideImageView(Context context) {
        super(context);
        loadFramePaths(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.running = false;
        animThread = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void loadFramePaths(Context context) {
        // When the images are missing, all four arrays stay null, so startAnimation returns before
        // starting a thread.
        if (!ADResourceUtils.resImageIsExist(context)) return;
        // Directory is the app's files dir plus a fixed subfolder, ending in a separator so file
        // names can be appended directly.
        resourceDir = new StringBuilder()
                .append(context.getFilesDir().getAbsolutePath())
                .append(File.separator)
                .append("Android_Res_SDK1.0.5")
                .append(File.separator)
                .toString();

        // 22 frames, files numbered 0 to 21, so file number equals array index.
        cFrames = new String[]{
                resourceDir + "ic_adsdk_ad_playguide_c_0.png",
                resourceDir + "ic_adsdk_ad_playguide_c_1.png",
                resourceDir + "ic_adsdk_ad_playguide_c_2.png",
                resourceDir + "ic_adsdk_ad_playguide_c_3.png",
                resourceDir + "ic_adsdk_ad_playguide_c_4.png",
                resourceDir + "ic_adsdk_ad_playguide_c_5.png",
                resourceDir + "ic_adsdk_ad_playguide_c_6.png",
                resourceDir + "ic_adsdk_ad_playguide_c_7.png",
                resourceDir + "ic_adsdk_ad_playguide_c_8.png",
                resourceDir + "ic_adsdk_ad_playguide_c_9.png",
                resourceDir + "ic_adsdk_ad_playguide_c_10.png",
                resourceDir + "ic_adsdk_ad_playguide_c_11.png",
                resourceDir + "ic_adsdk_ad_playguide_c_12.png",
                resourceDir + "ic_adsdk_ad_playguide_c_13.png",
                resourceDir + "ic_adsdk_ad_playguide_c_14.png",
                resourceDir + "ic_adsdk_ad_playguide_c_15.png",
                resourceDir + "ic_adsdk_ad_playguide_c_16.png",
                resourceDir + "ic_adsdk_ad_playguide_c_17.png",
                resourceDir + "ic_adsdk_ad_playguide_c_18.png",
                resourceDir + "ic_adsdk_ad_playguide_c_19.png",
                resourceDir + "ic_adsdk_ad_playguide_c_20.png",
                resourceDir + "ic_adsdk_ad_playguide_c_21.png",
        };

        // 17 frames, files numbered 1 to 17, stored at indexes 0 to 16.
        vFrames = new String[] {
                resourceDir + "ic_adsdk_ad_playguide_v_1.png",
                resourceDir + "ic_adsdk_ad_playguide_v_2.png",
                resourceDir + "ic_adsdk_ad_playguide_v_3.png",
                resourceDir + "ic_adsdk_ad_playguide_v_4.png",
                resourceDir + "ic_adsdk_ad_playguide_v_5.png",
                resourceDir + "ic_adsdk_ad_playguide_v_6.png",
                resourceDir + "ic_adsdk_ad_playguide_v_7.png",
                resourceDir + "ic_adsdk_ad_playguide_v_8.png",
                resourceDir + "ic_adsdk_ad_playguide_v_9.png",
                resourceDir + "ic_adsdk_ad_playguide_v_10.png",
                resourceDir + "ic_adsdk_ad_playguide_v_11.png",
                resourceDir + "ic_adsdk_ad_playguide_v_12.png",
                resourceDir + "ic_adsdk_ad_playguide_v_13.png",
                resourceDir + "ic_adsdk_ad_playguide_v_14.png",
                resourceDir + "ic_adsdk_ad_playguide_v_15.png",
                resourceDir + "ic_adsdk_ad_playguide_v_16.png",
                resourceDir + "ic_adsdk_ad_playguide_v_17.png",
        };

        // 28 frames, files numbered 1 to 28, stored at indexes 0 to 27.
        leftRightFrames = new String[] {
                resourceDir + "ic_adsdk_ad_playguide_left_right_1.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_2.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_3.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_4.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_5.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_6.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_7.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_8.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_9.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_10.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_11.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_12.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_13.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_14.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_15.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_16.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_17.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_18.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_19.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_20.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_21.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_22.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_23.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_24.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_25.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_26.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_27.png",
                resourceDir + "ic_adsdk_ad_playguide_left_right_28.png",
        };

        // 12 frames, files numbered 0 to 11.
        pFrames = new String[] {
                resourceDir + "ic_adsdk_ad_p_0.png",
                resourceDir + "ic_adsdk_ad_p_1.png",
                resourceDir + "ic_adsdk_ad_p_2.png",
                resourceDir + "ic_adsdk_ad_p_3.png",
                resourceDir + "ic_adsdk_ad_p_4.png",
                resourceDir + "ic_adsdk_ad_p_5.png",
                resourceDir + "ic_adsdk_ad_p_6.png",
                resourceDir + "ic_adsdk_ad_p_7.png",
                resourceDir + "ic_adsdk_ad_p_8.png",
                resourceDir + "ic_adsdk_ad_p_9.png",
                resourceDir + "ic_adsdk_ad_p_10.png",
                resourceDir + "ic_adsdk_ad_p_11.png",
        };
    }

    private void startThread() {
        // Returns early while a thread reference exists, so at most one producer thread runs for
        // this view.
        if (animThread != null) return;
        animThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int what = 0;
                // Both checks are re-read on every pass through the volatile fields, so either a
                // detach or a replaced thread reference stops this loop.
                while (running && animThread == Thread.currentThread()) {
                    try {
                        // The index is advanced before the first send, so playback starts at index
                        // 1 and index 0 only appears after a wrap: with 12 frames the order is 1,
                        // 2, …, 11, 0, 1, ….
                        what++;
                        if (what >= frameCount) what = 0;
                        Message message = handler.obtainMessage(what);
                        if (handler != null) handler.sendMessage(message);
                        // 45 ms per frame gives about 22 frames per second, for example 28
                        // left-right frames take about 1.26 s per cycle.
                        Thread.sleep(45);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        animThread.start();
    }

    public ADPlayGuideImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadFramePaths(context);
    }

    public ADPlayGuideImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadFramePaths(context);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg == null) return;
                    int what = msg.what;
                    // The set is read when each message arrives, not when it was sent.
                    switch (frameSet) {
                        case 1:
                            if (leftRightFrames == null) return;
                            // Index guard keeps the lookup in bounds if frameCount and the array
                            // length ever differ.
                            if (what < leftRightFrames.length) {
                                // Each frame is decoded from disk on every message with no
                                // caching; decodeFile returns null for a missing or unreadable
                                // file, and setImageBitmap(null) then clears the image.
                                Bitmap bitmap = BitmapFactory.decodeFile(leftRightFrames[what]);
                                setImageBitmap(bitmap);
                            }
                            break;
                        case 2:
                            if (vFrames == null) return;
                            if (what < vFrames.length) {
                                Bitmap bitmap = BitmapFactory.decodeFile(vFrames[what]);
                                setImageBitmap(bitmap);
                            }
                            break;
                        case 3:
                            if (cFrames == null) return;
                            if (what < cFrames.length) {
                                Bitmap bitmap = BitmapFactory.decodeFile(cFrames[what]);
                                setImageBitmap(bitmap);
                            }
                            break;
                        case 4:
                            if (pFrames == null) return;
                            if (what < pFrames.length) {
                                Bitmap bitmap = BitmapFactory.decodeFile(pFrames[what]);
                                setImageBitmap(bitmap);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Starts cycling through one frame set: 1 left-right, 2 v, 3 c, 4 p.
     */
    public void startAnimation(int frames) {
        // Once running is true, only onDetachedFromWindow resets it, so switching to another set
        // needs a detach first.
        if (running) return;
        running = true;
        // The Handler must exist before the thread starts, because the thread posts to it on its
        // first pass.
        initHandler();
        frameSet = frames;
        // Cases are listed in a different order from the doc comment, but the number-to-set
        // mapping is the same as in the Handler.
        switch (frameSet) {
            case 1:
                if (leftRightFrames == null) return;
                frameCount = leftRightFrames.length;
                startThread();
                break;
            case 4:
                if (pFrames == null) return;
                frameCount = pFrames.length;
                startThread();
                break;
            case 2:
                if (vFrames == null) return;
                frameCount = vFrames.length;
                startThread();
                break;
            case 3:
                if (cFrames == null) return;
                frameCount = cFrames.length;
                startThread();
                break;
            // An unknown set number starts no thread and shows nothing.
            default:
                break;
        }
    }

    /**
     * Returning false leaves every touch unconsumed, so it goes on to the views behind or to the
     * parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
