/*
 * Collects streaming settings from a form: bitrate, frame rate, GOP length, resolution, encoder
 * choice, and a control host and port. It then launches play through PlayManager with them. action
 * packs the play parameters into intent extras, onCreate reads them back in loadExtras, and
 * initViews wires the form. The two listeners keep resolution and encodeType current as the
 * spinner and radio buttons change. The start button builds a PlayConfigBean in submitConfig,
 * while the second button launches with no config. The control IP and port are remembered through
 * SPUtil and prefilled next time.
 */
package com.sdk.lib.play.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.android.app.R;
import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.play.PlayManager;
import com.sdk.lib.play.bean.PlayConfigBean;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.SPUtil;

public class PlayConfigActivity extends Activity implements View.OnClickListener {
    private String   packageName;
    private String   mediaId;
    private String   clientUid;
    private long     timeMillis;
    private int      type;
    private int      from;
    private AbsBean  appInfo;
    private int      screenType;
    private String   queuePlayId;

    private EditText bitrateEt;
    private EditText fpsEt;
    private EditText idrEt;
    private EditText controlIpEt;
    private EditText controlPortEt;
    private int      resolution;
    private int      encodeType;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. The extra keys written
     * here must match those read in loadExtras; "time" is read there but never written here, so
     * through this path timeMillis stays 0.
     */
    public static void action(Context context, String uid, String id, String pkg, AbsBean info, int screen, int from, int type, String queuePlayId) {
        Intent intent = new Intent(context, PlayConfigActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pkg", pkg);
        intent.putExtra("id", id);
        intent.putExtra("cuid", uid);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        intent.putExtra("info", info);
        intent.putExtra("screen", screen);
        intent.putExtra("queuePlayId", queuePlayId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fpsdk_play_config);
        loadExtras();
        initViews();
    }

    private void loadExtras() {
        packageName = getIntent().getStringExtra("pkg");
        // A missing or empty package extra becomes "", so the later launch calls never receive
        // null for it.
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }
        mediaId = getIntent().getStringExtra("id");
        clientUid = getIntent().getStringExtra("cuid");
        type = getIntent().getIntExtra("type", 0);
        from = getIntent().getIntExtra("from", 0);
        // The "time" extra is taken as seconds and scaled to milliseconds, so 90 becomes 90000;
        // when the extra is absent the result is 0.
        timeMillis = getIntent().getLongExtra("time", 0) * 1000;
        appInfo = getIntent().getParcelableExtra("info");
        screenType = getIntent().getIntExtra("screen", 0);
        queuePlayId = getIntent().getStringExtra("queuePlayId");

    }

    private void initViews () {
        RadioButton x264Btn = findViewById(R.id.encode_x264);
        RadioButton vpuBtn = findViewById(R.id.encode_vpu);
        // Listeners are attached before setChecked, so checking the VPU button immediately runs
        // encodeTypeListener and makes 2 the default encodeType.
        x264Btn.setOnCheckedChangeListener(encodeTypeListener);
        vpuBtn.setOnCheckedChangeListener(encodeTypeListener);
        vpuBtn.setChecked(true);

        Spinner spinner = findViewById(R.id.resolution_spinner);
        // resolutionListener maps spinner positions 0 to 3 onto resolution codes 1 to 4, so
        // reordering this array changes the value sent: "432 x 768" at position 2 is sent as 3.
        String []resolutionText = new String[] {"720 x 1280", "576 x 1024","432 x 768","288 x 512"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, resolutionText);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(resolutionListener);
        spinner.setSelection(0);

        bitrateEt = findViewById(R.id.bitrate_et);
        fpsEt = findViewById(R.id.fps_et);
        idrEt = findViewById(R.id.idr_et);
        controlIpEt = findViewById(R.id.control_ip_et);
        // Prefills the control host and port saved by an earlier submitConfig; a stored port of
        // zero or less leaves the field empty.
        String ip = SPUtil.getPlayConfigControlIp(this);
        if (!TextUtils.isEmpty(ip)) {
            controlIpEt.setText(ip);
        }
        controlPortEt = findViewById(R.id.control_port_et);
        int port = SPUtil.getPlayConfigControlPort(this);
        if (port > 0) {
            controlPortEt.setText(String.valueOf(port));
        }
        findViewById(R.id.start_play_btn).setOnClickListener(this);
        findViewById(R.id.start_play_server_config_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_play_btn) {
            submitConfig();
        } else if (v.getId() == R.id.start_play_server_config_btn && appInfo != null) {
            if (appInfo instanceof AppBean) {
                PlayManager.get().launchPlayActivity(this, clientUid, mediaId, packageName, (AppBean) appInfo, screenType, from, type, null, queuePlayId);
            }

        }
    }

    /**
     * Each numeric field left empty is sent as -1. A field that fails to parse ends the method
     * silently with nothing launched, so a non-numeric bitrate or a port of "80a" stops the start.
     */
    private void submitConfig() {
        int bitrate = -1;
        if (bitrateEt.getText() != null && !TextUtils.isEmpty(bitrateEt.getText().toString())) {
            try {
                bitrate = Integer.parseInt(bitrateEt.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
        }
        int fps = -1;
        if (fpsEt.getText() != null && !TextUtils.isEmpty(fpsEt.getText().toString())) {
            try {
                fps = Integer.parseInt(fpsEt.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
        }
        int gop = -1;
        if (idrEt.getText() != null && !TextUtils.isEmpty(idrEt.getText().toString())) {
            try {
                gop = Integer.parseInt(idrEt.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
        }

        // The IP is saved as soon as it is non-empty, before the port is parsed, so a bad port
        // still leaves the new IP stored even though nothing launches.
        String controlIp = null;
        if (controlIpEt.getText() != null && !TextUtils.isEmpty(controlIpEt.getText().toString())) {
            controlIp = controlIpEt.getText().toString();
            SPUtil.setPlayConfigControlIp(this, controlIp);
        }

        int controlPort = -1;
        if (controlPortEt.getText() != null && !TextUtils.isEmpty(controlPortEt.getText().toString())) {
            try {
                controlPort = Integer.parseInt(controlPortEt.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            // The port is stored only after it parses, so an unparsable entry never overwrites the
            // saved one.
            SPUtil.setPlayConfigControlPort(this, controlPort);
        }

        // Only an AppBean can be launched; any other AbsBean type, or none, means nothing happens
        // after the IP and port were saved.
        if (appInfo != null) {
            if (appInfo instanceof AppBean) {
                PlayConfigBean config = new PlayConfigBean();
                // Audio is always on; no form field controls it.
                config.setAudio(true);
                config.setMaxFps(fps);
                config.setBitrate(bitrate);
                config.setResolution(resolution);
                config.setEncodeType(encodeType);
                config.setGop(gop);
                config.setControlIp(controlIp);
                config.setControlPort(controlPort);
                PlayManager.get().launchPlayActivity(this, clientUid, mediaId, packageName, (AppBean) appInfo, screenType, from, type, config, queuePlayId);
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener encodeTypeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the newly checked button updates encodeType, and the callback for the button
            // being unchecked is ignored: x264 gives 1 and VPU gives 2.
            if (isChecked) {
                if (buttonView.getId() == R.id.encode_x264) {
                    encodeType = 1;
                } else if (buttonView.getId() == R.id.encode_vpu) {
                    encodeType = 2;
                }
            }
        }
    };

    private AdapterView.OnItemSelectedListener resolutionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Converts the zero-based spinner position to a one-based resolution code, so position
            // 0, "720 x 1280", gives 1.
            resolution = position + 1;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
}
