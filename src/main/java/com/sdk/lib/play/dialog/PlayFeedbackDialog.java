/*
 * Shows a multi-choice list of feedback items for the current play session and posts the selected
 * ids. The constructor stores pad code, play type, package and app id, builds the list and logs an
 * open event. On submit, checked ListView positions are mapped to FeedbackInfo ids, joined with
 * commas and sent as a submitPlayFeedback request with a progress dialog. The dialog closes as
 * soon as the request starts; the success or failure toast and the optional PlayFeedbackListener
 * callback come later from the request callback.
 */
package com.sdk.lib.play.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.FeedbackInfo;
import com.android.app.dialog.NetworkProgressDialogWrapper;
import com.android.app.http.EasyHttpEx;
import com.android.app.util.ToastCompat;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.ui.abs.ui.BaseDialogBuilder;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

public class PlayFeedbackDialog extends BaseDialogBuilder implements DialogInterface.OnClickListener,
        View.OnClickListener {
    private Context context;
    private NetworkProgressDialogWrapper progressDialog;
    private ListView feedbackList;
    private int fromPageId;
    public int currentPageId;
    private ArrayList<FeedbackInfo> feedbacks;
    private String padCode;
    private int playType;
    private String playPackage;
    private String playAppId;
    private PlayFeedbackListener feedbackListener;

    public PlayFeedbackDialog(Context context, int fromPageId, int currentPageId, String padCode, int playType,
                              String playPackage,
                              String playAppId,
                              ArrayList<FeedbackInfo> feedbacks) {
        super(context, 7);
        this.context = context;
        this.fromPageId = fromPageId;
        this.currentPageId = currentPageId;
        this.padCode = padCode;
        this.playType = playType;
        this.playPackage = playPackage;
        this.playAppId = playAppId;
        this.feedbacks = feedbacks;
        setView(createContentView());
        setPadding(0, 0, 0, 0);
        setCustomViewMargin(0, 0, 0, 0);
        // The open log gets the current page id before the from page id, the reverse of the
        // constructor's parameter order.
        AppLogUtil.addOpenViewLog(this.context, currentPageId, fromPageId, playAppId);
    }

    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_fpsdk_dialog_play_feedback, null);
        view.findViewById(R.id.submit).setOnClickListener(this);
        view.findViewById(R.id.play_feedback_iv).setOnClickListener(this);
        feedbackList = (ListView) view.findViewById(R.id.feedback_lv);
        FeedbackAdapter feedbackAdapter = new FeedbackAdapter(context, feedbacks);
        feedbackList.setAdapter(feedbackAdapter);
        return view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Optional; it is called only after a successful submit.
     */
    public void setFeedbackListener(PlayFeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.play_feedback_iv) {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
        } else if (view.getId() == R.id.submit) {
            StringBuilder feedbackIds = new StringBuilder();
            // Example: positions 0 and 2 checked, with ids 11 and 13, give "11,13".
            SparseBooleanArray checkedItemPositions = feedbackList.getCheckedItemPositions();
            for (int i = 0; i < checkedItemPositions.size(); i++) {
                int position = checkedItemPositions.keyAt(i);
                // The array can hold positions that are now unchecked, so get() filters them. The
                // size check skips positions beyond the list.
                if (checkedItemPositions.get(position) && position < feedbacks.size()) {
                    if (feedbackIds.length() != 0) {
                        feedbackIds.append(",");
                    }
                    feedbackIds.append(feedbacks.get(position).getFeedbackId());
                }
            }
            // With nothing selected, a toast is shown and the dialog stays open; no request is
            // sent.
            if (feedbackIds.length() == 0) {
                ToastCompat.makeText(context, "请选择反馈项", Toast.LENGTH_SHORT).show();
                return;
            }
            FileLogger.info(getClass(), "----feedbackIds:" + feedbackIds.toString());
            progressDialog = new NetworkProgressDialogWrapper(context);
            progressDialog.setMessage("提交中...");
            EasyHttpEx.post("submitPlayFeedback")
                    .params("feedbackIds", feedbackIds.toString())
                    .params("padCode", padCode)
                    .params("playType", String.valueOf(playType))
                    .params("playPackage", playPackage)
                    .params("playAppId", playAppId)
                    .execute(new ProgressDialogCallBack(progressDialog, true,
                            false) {
                        @Override
                        public void onSuccess(Object o) {
                            // The response is cast to String, but handleSuccess does not read its
                            // content.
                            handleSuccess((String) o);
                        }

                        @Override
                        public void onError(ApiException e) {
                            super.onError(e);
                            ToastCompat.makeText(context,
                                    "提交失败，请稍后再试 或到“我的-反馈”进行反馈!"
                                    , Toast.LENGTH_SHORT).show();
                        }

                        public void handleSuccess(String jsonObject) {
                            ToastCompat.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                            // The listener is checked here, at callback time, so one set after
                            // submit is still called.
                            if (feedbackListener != null) {
                                feedbackListener.onSuccess();
                            }
                        }
                    });
            // Dismissed right after the request is started, not on its result; the toasts use the
            // stored context, so they still appear.
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
        }
    }

    public interface PlayFeedbackListener {
        void onSuccess();
    }

    class FeedbackViewHolder {
        CheckedTextView checkedText;
    }

    /**
     * Item ids are list positions, and rows are recycled through FeedbackViewHolder tags.
     */
    class FeedbackAdapter extends BaseAdapter {
        private List<FeedbackInfo> feedbacks;
        private Context context;
        private LayoutInflater inflater;

        public FeedbackAdapter(Context context, List<FeedbackInfo> feedbacks) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.feedbacks = feedbacks;
        }

        @Override
        public int getCount() {
            return feedbacks.size();
        }

        @Override
        public Object getItem(int position) {
            return feedbacks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            FeedbackViewHolder viewHolder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.layout_fpsdk_dialog_select_multichoice, null);
                viewHolder = new FeedbackViewHolder();
                viewHolder.checkedText = (CheckedTextView) view.findViewById(android.R.id.text1);
                view.setTag(viewHolder);
            } else {
                viewHolder = (FeedbackViewHolder) view.getTag();
            }
            FeedbackInfo feedbackInfo = feedbacks.get(position);
            viewHolder.checkedText.setText(feedbackInfo.getFeedbackContent());
            // The first check mark comes from FeedbackInfo.isChecked.
            viewHolder.checkedText.setChecked(feedbackInfo.isChecked());
            return view;
        }
    }
}
