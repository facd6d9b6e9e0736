package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.contentalliance.watermark.WaterMarkView;
import com.kwad.sdk.core.response.model.PhotoInfo;

/**
 * Shows or hides the watermark view for each bound photo. onBind reads whether a watermark is
 * wanted; if it is, it gives the view the author id and a side, then repositions the view inside
 * its FrameLayout parent.
 */
public class WaterMarkPresenter extends BasePresenter {
    public boolean showWaterMark;
    public long authorId = 0L;
    public int alignment = 2;
    public WaterMarkView waterMarkView;

    @Override
    public void onCreate() {
        super.onCreate();
        waterMarkView = (WaterMarkView)findViewByName("ksad_video_water_mark");
    }

    @Override
    public void onBind() {
        super.onBind();
        PhotoInfo photoInfo = com.kwad.sdk.core.response.b.c.f(callerContext.adTemplate);
        showWaterMark = com.kwad.sdk.core.response.b.d.q(photoInfo);
        if (showWaterMark) {
            alignment = com.kwad.sdk.core.response.b.d.r(photoInfo);
            authorId = com.kwad.sdk.core.response.b.d.m(photoInfo);
            waterMarkView.setAuthorId(authorId);
            // Two encodings meet here. For the view, alignment 1 becomes 1 and anything else 0,
            // while applyAlignment treats 2 as left and anything else as right. For example,
            // alignment 2 gives the view 0 and the layout LEFT gravity.
            waterMarkView.setAlignment(isLeftAligned(alignment) ? 1 : 0);
            applyAlignment(alignment);
            waterMarkView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            waterMarkView.setVisibility(View.INVISIBLE);
        }
    }

    public final boolean isLeftAligned(int dir) {
        return dir == 1;
    }

    public void applyAlignment(int dir) {
        ViewGroup.LayoutParams layoutParams = waterMarkView.getLayoutParams();
        // The cast needs the parent to be a FrameLayout. Gravity and margin are changed in place
        // on this same params object, which is then set again so the view applies the change.
        FrameLayout.LayoutParams watermarkLayoutParams = (FrameLayout.LayoutParams)layoutParams;
        if (dir == 2) {
            // watermark on the left
            watermarkLayoutParams.gravity = Gravity.LEFT;
            // 35 dp converted to pixels for the current display density.
            watermarkLayoutParams.leftMargin = DisplayUtils.dip2px(getContext(), 35f);
        } else {
            // watermark on the right
            watermarkLayoutParams.gravity = Gravity.RIGHT;
            watermarkLayoutParams.rightMargin = DisplayUtils.dip2px(getContext(), 35f);
        }
        waterMarkView.setLayoutParams(layoutParams);
    }
}
