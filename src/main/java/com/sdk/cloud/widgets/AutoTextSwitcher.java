/*
 * Rotates a TextSwitcher through an array of strings on the main thread, one step every
 * intervalMillis (3000 ms) while running. start posts switchTask, which shows the next text and
 * reposts itself until paused is set. stop and detaching from the window cancel the pending post.
 */
package com.sdk.cloud.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextSwitcher;
import android.widget.TextView;

public class AutoTextSwitcher extends TextSwitcher {

    private Handler handler = new Handler(Looper.getMainLooper());
    private int index;
    private String[] texts = new String[0];
    // 标记是否停止状态
    private boolean paused = true;
    private int intervalMillis = 3 * 1000;
    public final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                showNextText();
                // 向延时任务队列中添加当前更新任务
                // 延时任务在达到指定时间后会自动执行当前runnable
                handler.postDelayed(this, intervalMillis);
            }
        }
    };

    public AutoTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * An empty array is ignored and the previous texts stay, but updateView still runs and shows
     * the current text again. A non-empty array restarts at index 0.
     */
    public void setTexts(String[] texts) {
        if (texts.length > 0) {
            this.texts = texts;
            this.index = 0;
        }
        updateView();
    }

    public void start() {
        // Clearing any pending post first keeps a single repeating chain, so a second start does
        // not double the switching speed. The first switch comes one interval later, not at once.
        stop();
        paused = false;
        handler.postDelayed(switchTask, intervalMillis);
    }

    public void stop() {
        paused = true;
        handler.removeCallbacks(switchTask);
    }

    private void showNextText() {
        if (texts.length > 0) {
            // Wraps around: with three texts, index 2 goes back to 0.
            if (index < texts.length - 1)
                index++;
            else
                index = 0;
            updateView();
        }
    }

    private void showPreviousText() {
        if (texts.length > 0) {
            if (index > 0)
                index--;
            else
                index = texts.length - 1;
            updateView();
        }
    }

    private void updateView() {
        // nothing to show before any texts were set
        if (texts.length == 0)
            return;
        // Writes into the hidden child and then calls showNext, so the new text enters through the
        // switcher's animation. The tag holds the index of the shown text.
        TextView nextView = (TextView) getNextView();
        nextView.setTag(index);
        nextView.setText(texts[index]);
        nextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        showNext();
    }
}
