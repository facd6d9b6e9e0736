package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import com.kwad.sdk.core.response.model.PhotoInfo;

/**
 * Shows a playback progress bar only for videos that reach a configured minimum length. onBind
 * registers a page listener and a progress listener when the threshold holds; the progress
 * listener then updates the bar, and page detachment or onDestroy hides it. onCreate must run
 * before onBind, because the listeners use progressBar.
 */
public class VideoProgressPresenter extends BasePresenter {
    /** 页面状态 */
    public PageStateListener pageListener = new PageStateAdapter() {
        @Override
        public void onPageDetached() {
            super.onPageDetached();
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageAttached() {
            super.onPageAttached();
        }
    };
    /** 播放进度变化 */
    public PlayProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(final long progress) {
            // The percentage is progress times 100 over duration, truncated: 4500 of 15000 gives
            // 30. A zero duration leaves 0 instead of dividing by zero.
            long total = videoPlayer.getDuration();
            int percent = 0;
            if (total != 0) {
                percent = (int)((float)progress * 100.0f / total);
            }
            progressBar.setProgress(percent);
        }

        @Override
        public void onPlayStart() {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    };

    public ProgressBar progressBar;
    public VideoPlayer videoPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        progressBar = (ProgressBar)findViewByName("ksad_video_progress_bar");
    }

    @Override
    public void onBind() {
        super.onBind();
        videoPlayer = callerContext.videoPlayer;
        PhotoInfo photoInfo = com.kwad.sdk.core.response.b.c.f(callerContext.adTemplate);
        int minDuration = com.kwad.sdk.core.a.a_2.i();
        // A minimum of 0 turns the bar off entirely. Otherwise the minimum is multiplied by 1000
        // before comparing, so a minimum of 5 needs a photo value of at least 5000.
        if (minDuration != 0 && com.kwad.sdk.core.response.b.d.b(photoInfo) >= minDuration * 1000) {
            callerContext.pageListeners.add(pageListener);
            videoPlayer.addProgressListener(progressListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal runs even when onBind never registered the listeners. videoPlayer is assigned
        // only in onBind, so onDestroy assumes a bind has happened.
        callerContext.pageListeners.remove(pageListener);
        videoPlayer.removeProgressListener(progressListener);
        progressBar.setVisibility(View.GONE);
    }
}
