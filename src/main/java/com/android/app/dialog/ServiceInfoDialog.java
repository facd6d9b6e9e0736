package com.android.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.util.ToastCompat;
import com.sdk.lib.util.Util;

/**
 * Customer service contact: the given text (QQ number and service hours) and one button. With
 * openQQ the button opens a QQ chat with the number, else (or when QQ is missing) it copies the
 * number.
 */
public class ServiceInfoDialog extends VipSingleButtonDialog {
    private final String mText;
    private final String mQQ;
    private final boolean mOpenQQ;

    public ServiceInfoDialog(Context context, String text, String qq, boolean openQQ) {
        super(context);
        mText = text;
        mQQ = qq;
        mOpenQQ = openQQ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.string_vip_service_title);
        setText(mText);
        setConfirmButton(mOpenQQ ? R.string.string_service_open_qq : R.string.string_service_copy_qq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOpenQQ) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + mQQ));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                        return;
                    }
                }
                Util.copyContent(getContext(), mQQ);
                ToastCompat.makeText(getContext(), R.string.string_service_qq_copied, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
