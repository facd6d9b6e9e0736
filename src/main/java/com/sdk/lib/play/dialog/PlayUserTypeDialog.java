/*
 * Asks whether the player is a new or old user, then starts play with that choice. The constructor
 * blocks outside touches and key handling, builds the two-choice view, and logs the open when the
 * bean is an AppBean. Each choice dismisses the dialog, then passes USER_TYPE_NEW or USER_TYPE_OLD
 * to PlayView's doPlay.
 */
package com.sdk.lib.play.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.android.app.R;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseDialogBuilder;

/**
 * 老用户与新用户
 */
public class PlayUserTypeDialog extends BaseDialogBuilder implements DialogInterface.OnClickListener, android.view.View.OnClickListener {
	private Context context;
	private AbsBean bean;
	private PlayContract.PlayView playView;
	private int bizType;
	private int type;
    public static final int USER_TYPE_NEW=0;
    public static final int USER_TYPE_OLD=1;
	public PlayUserTypeDialog(Context context, PlayContract.PlayView playView, int bizType, int type, AbsBean bean) {
		super(context, 4);
		this.context = context;
		this.bean = bean;
		this.bizType = bizType;
		this.type = type;
		this.playView = playView;
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Every key is consumed. Back dismisses and plays as a new user; this path checks
				// only that playView is non-null, not isDestory.
				if(keyCode==KeyEvent.KEYCODE_BACK) {
					mAlertDialog.dismiss();
                    if(PlayUserTypeDialog.this.playView!=null){
                        PlayUserTypeDialog.this.playView.doPlay(USER_TYPE_NEW);
                    }
				}
				return true;
			}
		});
		setView(createView());
		setPadding(0, 0, 0, 0);
		setCustomViewMargin(0, 0, 0, 0);
	}

	public View createView() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_fpsdk_dialog_play_usertype, null);
		View negativeView = view.findViewById(R.id.layout_negative);
		View positiveView = view.findViewById(R.id.layout_positive);
		negativeView.setOnClickListener(this);
		positiveView.setOnClickListener(this);
		if (bean != null && bean instanceof AppBean) {
			AppBean b = (AppBean)bean;
			AppLogUtil.addOpenViewLog(context, type, bizType, b.getId(), b.getSId());
		}
		return view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, whichever view was tapped.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
        // The negative layout means a new user and the positive layout means an old user. Each one
        // calls doPlay only while playView exists and is not destroyed.
        if (v.getId() == R.id.layout_negative) {// 新用户
            if (playView != null && !playView.isDestory()) {
                playView.doPlay(USER_TYPE_NEW);
            }
        }else if (v.getId() == R.id.layout_positive) {//老用户
            if (playView != null && !playView.isDestory()) {
                playView.doPlay(USER_TYPE_OLD);
            }
        }

	}
}
