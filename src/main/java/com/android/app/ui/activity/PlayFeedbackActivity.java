/*
 * Collects a play problem report. onCreate reads the session's app, pad and consume details and a
 * screen orientation from the intent, and loadFeedbacks fetches the server's problem list into a
 * multi-choice ListView. The refund checkbox is shown only for a VIP session when the server
 * reports refund time left. submit joins the ids of the checked problems with commas and posts
 * them with the session details and a refund flag. On success it finishes with RESULT_OK carrying
 * whether a refund was requested. The submitting flag blocks a second report while one is pending.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.bean.FeedbackInfo;
import com.android.app.bean.PlayFeedbackResult;
import com.android.app.bean.SubmitPlayFeedbackResult;
import com.android.app.constant.HttpConstant;
import com.android.app.http.EasyHttpEx;
import com.android.app.util.ToastCompat;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * Play problem report, opened from the play menu (PlayActivity.toPlayFeedback). The user picks the
 * problems the server lists; a VIP session may ask for the diamonds it consumed back. The result
 * is RESULT_OK with "isRefundDiamond" once the report is sent.
 */
public class PlayFeedbackActivity extends Activity implements View.OnClickListener {

    /**
     * Session details copied from the launching intent and sent unchanged with the report.
     */
    private String appId;
    private String appPackageName;
    private String padCode;
    private boolean isVipPlay;
    /**
     * Defaults to 0 when the extra is missing and is sent as text under the play-type parameter.
     */
    private int consumeType;

    private ListView feedbackList;
    private CheckBox refundBox;
    /**
     * Problems in the order they are shown, so a ListView position indexes this list directly.
     */
    private final List<FeedbackInfo> feedbacks = new ArrayList<>();
    /**
     * Set just before the submit request and cleared only on error.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        appId = intent.getStringExtra("appId");
        appPackageName = intent.getStringExtra("appPackageName");
        padCode = intent.getStringExtra("padCode");
        isVipPlay = intent.getBooleanExtra("isVipPlay", false);
        consumeType = intent.getIntExtra("consumeType", 0);
        // Takes the orientation requested by the caller and falls back to unspecified when the
        // extra is missing.
        setRequestedOrientation(intent.getIntExtra("screenOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        setContentView(R.layout.activity_play_feedback);
        feedbackList = (ListView) findViewById(R.id.feedback_lv);
        refundBox = (CheckBox) findViewById(R.id.refund_cb);
        findViewById(R.id.submit).setOnClickListener(this);
        loadFeedbacks();
    }

    private void loadFeedbacks() {
        EasyHttpEx.post(HttpConstant.API_PLAY_FEEDBACK_V2)
                .params(HttpConstant.PARAMS_PLAY_APP_ID, appId)
                .params(HttpConstant.PARAMS_PLAY_PACKAGE, appPackageName)
                .execute(new SimpleCallBack<PlayFeedbackResult>() {
                    @Override
                    public void onError(ApiException e) {
                        // The server's message is shown as it is; the list stays empty and the
                        // user can still press submit, which then asks them to choose.
                        ToastCompat.makeText(PlayFeedbackActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(PlayFeedbackResult result) {
                        // A null result or list leaves the screen as it was.
                        if (result == null || result.getFeedbackList() == null) {
                            return;
                        }
                        // The texts below are built from this same list in the same order, so
                        // ListView positions and feedbacks positions line up.
                        feedbacks.clear();
                        feedbacks.addAll(result.getFeedbackList());
                        List<String> texts = new ArrayList<>();
                        for (FeedbackInfo info : feedbacks) {
                            texts.add(info.getFeedbackContent());
                        }
                        feedbackList.setAdapter(new ArrayAdapter<>(PlayFeedbackActivity.this,
                                R.layout.layout_fpsdk_dialog_select_multichoice, android.R.id.text1, texts));
                        // Only a VIP session still inside the refund period may ask for its diamonds back.
                        refundBox.setVisibility(isVipPlay && result.getRefundDiamondRemainTime() > 0
                                ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            submit();
        }
    }

    private void submit() {
        StringBuilder feedbackIds = new StringBuilder();
        // getCheckedItemPositions returns null when the ListView has no choice mode, and the loop
        // condition covers that.
        SparseBooleanArray checked = feedbackList.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            int position = checked.keyAt(i);
            // Entries can be false for rows that were unchecked again, and positions past
            // feedbacks are skipped. For example, checked rows 0 and 2 with ids 11 and 15 give
            // "11,15".
            if (checked.valueAt(i) && position < feedbacks.size()) {
                if (feedbackIds.length() != 0) {
                    feedbackIds.append(",");
                }
                feedbackIds.append(feedbacks.get(position).getFeedbackId());
            }
        }
        // Without at least one chosen problem no request is sent.
        if (feedbackIds.length() == 0) {
            ToastCompat.makeText(this, R.string.string_play_feedback_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        // The duplicate check comes after validation, so an empty selection still shows its prompt
        // while a report is pending.
        if (submitting) {
            return;
        }
        submitting = true;
        // The refund counts only while the box is visible, so a checked but hidden box sends "0".
        final boolean refund = refundBox.getVisibility() == View.VISIBLE && refundBox.isChecked();
        EasyHttpEx.post(HttpConstant.API_SUBMIT_PLAY_FEEDBACK_V2)
                .params("feedbackIds", feedbackIds.toString())
                .params("padCode", padCode)
                .params(HttpConstant.PARAMS_PLAY_TYPE, String.valueOf(consumeType))
                .params(HttpConstant.PARAMS_PLAY_PACKAGE, appPackageName)
                .params(HttpConstant.PARAMS_PLAY_APP_ID, appId)
                .params(HttpConstant.PARAMS_IS_REFUND_DIAMOND, refund ? "1" : "0")
                .execute(new SimpleCallBack<SubmitPlayFeedbackResult>() {
                    @Override
                    public void onError(ApiException e) {
                        submitting = false;
                        ToastCompat.makeText(PlayFeedbackActivity.this, R.string.string_play_feedback_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(SubmitPlayFeedbackResult result) {
                        ToastCompat.makeText(PlayFeedbackActivity.this, R.string.string_play_feedback_success, Toast.LENGTH_SHORT).show();
                        // The caller learns whether a refund was requested, not whether one was
                        // granted.
                        setResult(RESULT_OK, new Intent().putExtra("isRefundDiamond", refund));
                        finish();
                    }
                });
    }
}
