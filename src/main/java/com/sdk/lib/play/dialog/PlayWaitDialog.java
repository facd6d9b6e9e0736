/*
 * Shows the queue-wait dialog with the player's position, an elapsed-time counter and an exit row.
 * createView starts a Timer that ticks every second on its own thread. Each tick advances hours,
 * minutes and seconds, calls doPlay again whenever the elapsed seconds reach a multiple of
 * interval, and posts the display update to PlayView's handler. The timer keeps running until
 * cancelTimer is called, which the exit click does before finishing.
 */
package com.sdk.lib.play.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseDialogBuilder;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 排队中
 */
public class PlayWaitDialog extends BaseDialogBuilder implements DialogInterface.OnClickListener, android.view.View.OnClickListener {
	private Context context;
	private PlayContract.PlayView playView;
	private AbsBean bean;
	private int bizType;
	private int type;
	private TextView tipView, hourView, minuteView, secondView;
	private int interval = 30;// 重新请求排队的间隔（秒）
	private Timer timer;
	/**
	 * These counters are written on the Timer thread and read inside the Runnable posted to
	 * PlayView's handler.
	 */
	private int hours, minutes, seconds;
    private static final int defaultInterval=30;
	private int waitingCount;

	public PlayWaitDialog(Context context, PlayContract.PlayView playView, int bizType, int type, AbsBean bean, int waitingCount, int interval) {
		super(context, 4);
		this.context = context;
		this.bean = bean;
		this.bizType = bizType;
		this.waitingCount = waitingCount;
		this.interval = interval;
		this.type = type;
		this.playView = playView;
		mAlertDialog.setCanceledOnTouchOutside(false);
		// Every key is consumed. Back only calls doFinish, once on key up, and leaves the timer and
		// dialog as they are.
		mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP&&PlayWaitDialog.this.playView!=null) {
					PlayWaitDialog.this.playView.doFinish();
				}
				return true; //拦截所有按键
			}
		});
		setView(createView());
		setPadding(0, 0, 0, 0);
		setCustomViewMargin(0, 0, 0, 0);
	}

	public View createView() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_fpsdk_dialog_playwait, null);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		tipView = (TextView) view.findViewById(R.id.name);
		hourView = (TextView) view.findViewById(R.id.hour);
		minuteView = (TextView) view.findViewById(R.id.minute);
		secondView = (TextView) view.findViewById(R.id.second);
		View cancel = view.findViewById(R.id.layout_exit);
		cancel.setOnClickListener(this);
		if (bean != null && bean instanceof AppBean) {
			AppBean b = (AppBean)bean;
			AppLogUtil.addOpenViewLog(context, type, bizType, b.getId(), b.getSId());
			ImageLoadUtil.getInstance(context).loadImage(b.getImageUrl(), icon);
			// The tip text is filled only for an AppBean, but the timer starts in every case.
			updateWaitingTip(waitingCount,interval);
		}
		startTimer();
		return view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// The timer is cancelled before dismissing so no further doPlay calls fire.
		cancelTimer();
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
        if (v.getId() == R.id.layout_exit) {
            playView.doFinish();
        }

	}

	public void cancelTimer() {
		if (timer != null) {
            timer.cancel();
            timer = null;
        }
	}

	public void updateWaitingTip(int waitingCount,int inteval) {
		try {
			this.waitingCount = waitingCount;
			this.interval = inteval;
			// A count of zero or less is shown as 1.
			if(this.waitingCount<=0) {
				this.waitingCount=1;
			}
			// Math.random()*2 lies in [0,2); adding 1 and taking the floor gives 1 or 2. The
			// count, padded with spaces and coloured #ffca00, goes into the resource string, which
			// Html.fromHtml then parses.
			int dealtime= (int)Math.floor((1+Math.random()*2));
			tipView.setText(Html.fromHtml(context.getResources().getString(R.string.string_fpsdk_hint_play_waituser_tip, FormatUtil.formatHtml(" "+this.waitingCount+" ", "#ffca00"),dealtime)));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 开始执行计时器，每秒触发一次
	 */
	private void startTimer() {
		// Cancelling any existing timer first ensures only one runs. The first tick fires 1 s
		// after scheduling.
		if(timer !=null) {
			timer.cancel(); 
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				onTimerTick();
			}
		},1000,1000);
	}

	/**
	 * 每隔一秒更新排队时间，到达间隔时重新请求排队
	 */
	private void onTimerTick() {
		/*排队等待时间*/
		seconds++;
		// At 59 s the increment makes 60, so seconds becomes 0 and minutes goes up by 1; minutes
		// roll into hours the same way.
		if(seconds>=60) {
			seconds=0;
			minutes++;
		}
		if(minutes>=60) {
			minutes=0;
			hours++;
		}
		if(interval<=0)
		 interval=defaultInterval;
		// The total elapsed seconds are used, so a request fires whenever they are a multiple of
		// interval. Non-positive intervals fall back to 30, avoiding a modulo by zero.
		if(((hours*60+minutes)*60+seconds)%interval == 0){
            playView.doPlay(playView.getUserType());
        }
		// The 24-hour reset comes after the request check. At 24:00:00 the total of 86400 s is a
		// multiple of 30, so a request fires and then the counters reset.
		if(hours>=24) {
			hours=0;
			minutes=0;
			seconds=0;
		}
		// The labels are updated through the handler because TimerTask runs off the UI thread.
		// With no handler the counting continues but the display is not updated.
		if(playView.getHandler()!=null) {
			playView.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					hourView.setText(hours<10?("0"+hours):(hours+""));
					minuteView.setText(minutes<10?("0"+minutes):(minutes+""));
					secondView.setText(seconds<10?("0"+seconds):(seconds+""));
				}
			});
		}
		
		
	}

}
