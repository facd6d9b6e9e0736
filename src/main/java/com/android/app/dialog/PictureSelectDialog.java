/*
 * Shows a bottom-anchored, full-width sheet with camera, gallery and cancel items, reusing the
 * shared two-item layout. Each tap closes the sheet first and then calls the listener's matching
 * method; cancel only closes. The listener is read at click time, so it can be set at any point
 * before a tap.
 */
package com.android.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.app.R;

/**
 * Bottom sheet to take the avatar from the camera or the gallery.
 */
public class PictureSelectDialog extends Dialog implements View.OnClickListener {
    private PictureSelectListener mPictureSelectListener;

    public interface PictureSelectListener {
        void openCamera();

        void openGallery();
    }

    public PictureSelectDialog(Context context) {
        super(context, R.style.MWidgetDialogTransparent);
    }

    public void setPictureSelectListener(PictureSelectListener listener) {
        mPictureSelectListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_select);
        // The window is pinned to the bottom and stretched to full width. Without a window, the
        // sheet keeps the theme's default placement.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        TextView camera = (TextView) findViewById(R.id.item1);
        TextView gallery = (TextView) findViewById(R.id.item2);
        camera.setText(R.string.string_picture_camera);
        gallery.setText(R.string.string_picture_gallery);
        camera.setOnClickListener(this);
        gallery.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The dismiss above runs even without a listener, so every tap, cancel included, closes
        // the sheet.
        if (mPictureSelectListener == null) {
            return;
        }
        // item1 and item2 are the shared layout's slots, given the camera and gallery texts here.
        // The cancel id matches neither branch.
        if (v.getId() == R.id.item1) {
            mPictureSelectListener.openCamera();
        } else if (v.getId() == R.id.item2) {
            mPictureSelectListener.openGallery();
        }
    }
}
