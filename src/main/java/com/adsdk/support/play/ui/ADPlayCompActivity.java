/*
 * Starts ADPlayCompActivity by packing the play arguments into Intent extras under fixed keys.
 */
package com.adsdk.support.play.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.adsdk.support.play.bean.ADPlayConfigBean;
import com.adsdk.support.ui.abs.bean.ADAbsBean;

public class ADPlayCompActivity extends ADPlayActivity {
    public static void action(Context context, String cuid, String id, String pkg, String position,
                              ADAbsBean info, int screen, int playFrom, int playType) {
        // The short form passes a null config, so the debugPlayConfig extra is still written,
        // holding null.
        action(context, cuid, id, pkg, position, info, screen, playFrom, playType, null);
    }

    public static void action(Context context, String cuid, String id, String pkg, String position,
                              ADAbsBean info, int screen, int playFrom, int playType, ADPlayConfigBean mPlayConfigBean) {
        Intent intent = new Intent(context, ADPlayCompActivity.class);
        // Needed because callers may pass a non-Activity context, which Android only lets start an
        // activity in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pkg", pkg);
        intent.putExtra("position", position);
        intent.putExtra("id", id);
        intent.putExtra("cuid", cuid);
        intent.putExtra("type", playType);
        intent.putExtra("from", playFrom);
        // A non-null bean whose type does not implement Parcelable fails these casts with
        // ClassCastException.
        intent.putExtra("info", (Parcelable) info);
        intent.putExtra("screen", screen);
        intent.putExtra("debugPlayConfig", (Parcelable) mPlayConfigBean);
        context.startActivity(intent);
        // Zero enter and exit animations are only applied when the context is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
}
