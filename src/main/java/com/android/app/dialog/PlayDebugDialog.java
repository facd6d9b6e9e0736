/*
 * Shows a debug control panel over a play session held by a PlayManager and routes each control to
 * one of two optional receivers. Navigation keys, quality, resolution, bitrate and frame rate act
 * directly on the PlayManager given to setPlay. The dashboard checkbox, play-level spinner, renew
 * and exit buttons instead report a KEY_ACTION code to the OnPlayDebugClickListener. Each handler
 * skips its work when its receiver is null. onCreate inflates and wires every view, so
 * setRemainTime must only be called after the dialog has been created.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.play.PlayManager;
import com.sdk.lib.util.UiUtil;

public class PlayDebugDialog extends Dialog {
    /**
     * Frame-rate bounds: the fps seek bar runs from 0 to FPS_MAX - FPS_MIN = 55, and adding
     * FPS_MIN turns that into an applied rate of 5 to 60.
     */
    public static final int FPS_MIN = 5;
    public static final int FPS_MAX = 60;
    /**
     * Bitrate bounds: the bitrate seek bar runs from 0 to BITRATE_MAX - BITRATE_MIN = 29744, and
     * adding BITRATE_MIN turns that into an applied bitrate of 256 to 30000.
     */
    public static final int BITRATE_MIN = 256;
    public static final int BITRATE_MAX = 30000;

    private Context mContext;

    private PlayManager mPlay;
    private TextView mRemainTimeTv;
    private OnPlayDebugClickListener mPlayDebugClickListener;

    /**
     * Receives the actions the dialog does not carry out on PlayManager itself; the action
     * argument is always one of the KEY_ACTION constants declared here.
     */
    public interface OnPlayDebugClickListener {
        /**
         * Sent each time the dashboard checkbox becomes checked (1) or unchecked (2).
         */
        int KEY_ACTION_SHOW_DEBUG_INFO = 1;
        int KEY_ACTION_HIDE_DEBUG_INFO = 2;
        /**
         * Sent for play-level spinner positions 0, 1 and 2 respectively.
         */
        int KEY_ACTION_PLAY_LEVEL_HIGH = 3;
        int KEY_ACTION_PLAY_LEVEL_MIDDLE = 4;
        int KEY_ACTION_PLAY_LEVEL_LOW = 5;
        /**
         * Sent just before the dialog dismisses itself from the exit button.
         */
        int KEY_ACTION_EXIT = 6;
        int KEY_ACTION_PLAY_RENEW = 7;

        void onPlayDebugClick(int action);
    }

    /**
     * One handler shared by the five buttons wired in initView: back, home and menu become key
     * events on PlayManager, while renew and exit go to the listener.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    if (mPlay != null) {
                        mPlay.sendKeyEvent(KeyEvent.KEYCODE_BACK);
                    }
                    break;
            case R.id.home:
                if (mPlay != null) {
                    mPlay.sendKeyEvent(KeyEvent.KEYCODE_HOME);
                }
                break;
            case R.id.menu:
                if (mPlay != null) {
                    mPlay.sendKeyEvent(KeyEvent.KEYCODE_MENU);
                }
                break;
            case R.id.play_renew:
                if (mPlayDebugClickListener != null) {
                    mPlayDebugClickListener.onPlayDebugClick(OnPlayDebugClickListener.KEY_ACTION_PLAY_RENEW);
                }
                break;
            case R.id.exit:
                if (mPlayDebugClickListener != null) {
                    mPlayDebugClickListener.onPlayDebugClick(OnPlayDebugClickListener.KEY_ACTION_EXIT);
                }
                // Dismissal happens whether or not a listener is set, and always after the
                // listener has been told.
                dismiss();
                break;
            default:
                break;
            }
        }
    };

    public PlayDebugDialog(Context context) {
        super(context, R.style.MWidgetDialogTransparent);

        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = View.inflate(mContext, R.layout.dialog_play_debug, null);
        setContentView(contentView);

        Window dialogWindow = getWindow();

        if (dialogWindow != null) {
            // The width is 90% of the shorter screen side, so it stays the same in both
            // orientations. For a 1080x1920 screen, min gives 1080, then 1080*9/10 = 972 px.
            // Multiplying before dividing keeps integer precision.
            int screenWidth = Math.min(UiUtil.getWidth(mContext, true), UiUtil.getHeight(mContext, true));
            int dialogWidth;
            WindowManager.LayoutParams windowLayoutParams = dialogWindow.getAttributes();
            dialogWidth = screenWidth * 9 / 10;

            windowLayoutParams.width = dialogWidth;
            windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(windowLayoutParams);
        }

        // Lets the Back key close the dialog.
        setCancelable(true);

        initView(contentView);
    }

    /**
     * Handlers read mPlay when an event fires, so a value set or replaced at any time takes effect
     * on the next control change.
     */
    public void setPlay(PlayManager play) {
        mPlay = play;
    }

    public void setOnPlayDebugClickListener(OnPlayDebugClickListener listener) {
        mPlayDebugClickListener = listener;
    }

    /**
     * mRemainTimeTv is assigned in initView, so this needs onCreate to have run first.
     */
    public void setRemainTime(String timeStr) {
        mRemainTimeTv.setText(timeStr);
    }

    /**
     * While a flag is true, the matching spinner ignores exactly one selection and clears the
     * flag. They start true so the spinners' first selection, made by the layout, changes nothing.
     */
    private boolean isFirstQuality = true;
    private boolean isFirstResolution = true;
    private boolean isFirstPlayLevel = true;

    private void initView(View contentView) {
        contentView.findViewById(R.id.back).setOnClickListener(mClickListener);
        contentView.findViewById(R.id.home).setOnClickListener(mClickListener);
        contentView.findViewById(R.id.menu).setOnClickListener(mClickListener);
        contentView.findViewById(R.id.exit).setOnClickListener(mClickListener);
        contentView.findViewById(R.id.play_renew).setOnClickListener(mClickListener);
        mRemainTimeTv = (TextView) contentView.findViewById(R.id.counter);

        CheckBox dashboardCb = (CheckBox) contentView.findViewById(R.id.dashboard);
        // Fires on every check change, so each toggle sends exactly one show or hide action.
        dashboardCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPlayDebugClickListener != null) {
                    mPlayDebugClickListener.onPlayDebugClick(isChecked ? OnPlayDebugClickListener.KEY_ACTION_SHOW_DEBUG_INFO : OnPlayDebugClickListener.KEY_ACTION_HIDE_DEBUG_INFO);
                }
            }
        });

        Spinner qualitySpinner = (Spinner) contentView.findViewById(R.id.quality_spinner);
        qualitySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The flag is cleared before the null check, so the layout's initial selection is
                // used up even when no PlayManager has been set yet.
                if (isFirstQuality) {
                    isFirstQuality = false;
                    return;
                }

                if (mPlay == null) {
                    return;
                }

                // Positions 0 to 3 map to quality levels 1 to 4; for example, position 2 calls
                // setQuality(3). Any other position does nothing.
                switch (position) {
                    case 0:
                        mPlay.setQuality(1);
                        break;
                    case 1:
                        mPlay.setQuality(2);
                        break;
                    case 2:
                        mPlay.setQuality(3);
                        break;
                    case 3:
                        mPlay.setQuality(4);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner resolutionSpinner = (Spinner) contentView.findViewById(R.id.resolution_spinner);
        resolutionSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isFirstResolution) {
                    isFirstResolution = false;
                    return;
                }

                if (mPlay == null) {
                    return;
                }

                // Same mapping as quality: positions 0 to 3 become resolution levels 1 to 4, and
                // any other position is ignored.
                switch (position) {
                    case 0:
                        mPlay.setResolution(1);
                        break;
                    case 1:
                        mPlay.setResolution(2);
                        break;
                    case 2:
                        mPlay.setResolution(3);
                        break;
                    case 3:
                        mPlay.setResolution(4);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner levelSpinner = (Spinner) contentView.findViewById(R.id.play_level_spinner);
        levelSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isFirstPlayLevel) {
                    isFirstPlayLevel = false;
                    return;
                }

                // This spinner goes to the listener rather than to PlayManager; positions 0, 1 and
                // 2 send HIGH, MIDDLE and LOW, and other positions send nothing.
                if (mPlayDebugClickListener != null) {
                    switch (position) {
                        case 0:
                            mPlayDebugClickListener.onPlayDebugClick(OnPlayDebugClickListener.KEY_ACTION_PLAY_LEVEL_HIGH);
                            break;
                        case 1:
                            mPlayDebugClickListener.onPlayDebugClick(OnPlayDebugClickListener.KEY_ACTION_PLAY_LEVEL_MIDDLE);
                            break;
                        case 2:
                            mPlayDebugClickListener.onPlayDebugClick(OnPlayDebugClickListener.KEY_ACTION_PLAY_LEVEL_LOW);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final TextView bitrateTv = (TextView) contentView.findViewById(R.id.bitrate);
        // Set by hand because the listener is attached after setProgress(0), so no progress
        // callback fills in the starting value.
        bitrateTv.setText("码率：" + String.valueOf(BITRATE_MIN));

        SeekBar bitrateSb = (SeekBar) contentView.findViewById(R.id.bitrate_seekbar);
        // Tints the thumb and track white so the seek bar shows on the transparent dialog style.
        bitrateSb.getThumb().setColorFilter(mContext.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        bitrateSb.getProgressDrawable().setColorFilter(mContext.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        bitrateSb.setProgress(0);
        // The maximum is the span between the bounds, so progress p stands for bitrate p +
        // BITRATE_MIN.
        bitrateSb.setMax(BITRATE_MAX - BITRATE_MIN);
        bitrateSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every progress change, but the value is only sent to the
                // player when the drag ends.
                bitrateTv.setText("码率：" + String.valueOf(progress + BITRATE_MIN));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlay != null) {
                    // Sends one value per drag gesture rather than one per step; for example,
                    // progress 744 sends a bitrate of 1000.
                    mPlay.setBitrate(seekBar.getProgress() + BITRATE_MIN);
                }
            }
        });

        final TextView fpsTv = (TextView) contentView.findViewById(R.id.fps);
        fpsTv.setText("帧率：" + String.valueOf(FPS_MIN));

        SeekBar fpsSb = (SeekBar) contentView.findViewById(R.id.fps_seekbar);
        fpsSb.getThumb().setColorFilter(mContext.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        fpsSb.getProgressDrawable().setColorFilter(mContext.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        fpsSb.setProgress(0);
        // Progress p stands for a frame rate of p + FPS_MIN, so the range 0 to 55 covers 5 to 60.
        fpsSb.setMax(FPS_MAX - FPS_MIN);
        fpsSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fpsTv.setText("帧率：" + String.valueOf(progress + FPS_MIN));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlay != null) {
                    // Applied when the drag is released; for example, progress 25 sets 30 fps.
                    mPlay.setFps(seekBar.getProgress() + FPS_MIN);
                }
            }
        });
    }
}
