package unnamed;

import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

/**
 * Forwards every reward video callback to the wrapped listener. Clicks and play starts also send
 * an AdClickReport with the scene's position id; dismiss, reward, play end and play error pass
 * through without a report.
 */
public class RewardAdInteractionWrapper implements KsRewardVideoAd.RewardAdInteractionListener {

    public KsRewardVideoAd.RewardAdInteractionListener listener;
    public AdScene scene;

    public RewardAdInteractionWrapper(AdScene scene, KsRewardVideoAd.RewardAdInteractionListener listener) {
        this.listener = listener;
        this.scene = scene;
    }

    @Override
    public void onAdClicked() {
        listener.onAdClicked();

        AdClickReport report = new AdClickReport(SdkConfig.getContext());
        report.appId = SdkConfig.getAppId();
        report.posId = scene.posId;
        report.actionType = 2;
        ReportManager.report(report);
    }

    @Override
    public void onPageDismiss() {
        listener.onPageDismiss();
    }

    @Override
    public void onRewardVerify() {
        listener.onRewardVerify();
    }

    @Override
    public void onVideoPlayEnd() {
        listener.onVideoPlayEnd();
    }

    @Override
    public void onVideoPlayError(int code, int state) {
        listener.onVideoPlayError(code, state);
    }

    @Override
    public void onVideoPlayStart() {
        // The start of playback is reported as the show event with actionType 1, matching onAdShow
        // in the native wrapper, while onAdClicked uses 2.
        listener.onVideoPlayStart();

        AdClickReport report = new AdClickReport(SdkConfig.getContext());
        report.appId = SdkConfig.getAppId();
        report.posId = scene.posId;
        report.actionType = 1;
        ReportManager.report(report);
    }

}
