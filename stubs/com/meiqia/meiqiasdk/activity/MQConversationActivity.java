// Stand-in for Meiqia's conversation screen (no chat service behind it): a plain conversation that shows the client
// info it was given (and the avatar through the app's image loader), and lists the messages the user sends.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Sent messages stay in a local text view with no connection and no agent replies, unlike Meiqia's
 * screen, which chats through its service; the avatar shows only when the config flag, client info
 * and an image loader are all present.
 */
public class MQConversationActivity extends Activity {
    private TextView mMessages;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> clientInfo = (HashMap<String, String>) getIntent().getSerializableExtra("clientInfo");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText("在线客服");
        title.setTextSize(18);
        root.addView(title);

        if (MQConfig.isShowClientAvatar && clientInfo != null && MQImage.getImageLoader() != null) {
            ImageView avatar = new ImageView(this);
            root.addView(avatar, new LinearLayout.LayoutParams(120, 120));
            MQImage.getImageLoader().displayImage(this, avatar, clientInfo.get("avatar"), 0, 0, 120, 120, null);
        }

        StringBuilder info = new StringBuilder("客户: ").append(getIntent().getStringExtra("customizedId"));
        if (clientInfo != null) {
            for (Map.Entry<String, String> entry : clientInfo.entrySet()) {
                info.append('\n').append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        TextView infoView = new TextView(this);
        infoView.setText(info);
        root.addView(infoView);

        ScrollView scroll = new ScrollView(this);
        mMessages = new TextView(this);
        scroll.addView(mMessages);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        final EditText input = new EditText(this);
        root.addView(input);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (input.length() > 0) {
                    mMessages.append("我: " + input.getText() + "\n");
                    input.setText("");
                }
            }
        });
        root.addView(send);
        setContentView(root);
    }
}
