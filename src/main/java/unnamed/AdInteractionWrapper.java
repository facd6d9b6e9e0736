package unnamed;

import android.view.View;

import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.protocol.model.AdScene;

/**
 * Decorates a native ad interaction listener. Each callback is first forwarded to the wrapped
 * listener and then logged as an AdClickReport tagged with the app id and the scene's position id:
 * clicks report actionType 2 and shows report actionType 1.
 */
public class AdInteractionWrapper implements KsNativeAd.AdInteractionListener {

    public KsNativeAd.AdInteractionListener listener;
    public AdScene scene;

    public AdInteractionWrapper(AdScene scene, KsNativeAd.AdInteractionListener listener) {
        this.listener = listener;
        this.scene = scene;
    }


    @Override
    public void onAdClicked(View view, KsNativeAd ksNativeAd) {
        // Both fields must be non-null: the listener is called without a guard, and scene.posId is
        // read for the report.
        listener.onAdClicked(view, ksNativeAd);

        AdClickReport report = new AdClickReport(SdkConfig.getContext());
        report.appId = SdkConfig.getAppId();
        report.posId = scene.posId;
        report.actionType = 2;
        ReportManager.report(report);
    }

    @Override
    public void onAdShow(KsNativeAd ksNativeAd) {
        listener.onAdShow(ksNativeAd);

        AdClickReport report = new AdClickReport(SdkConfig.getContext());
        report.appId = SdkConfig.getAppId();
        report.posId = scene.posId;
        report.actionType = 1;
        ReportManager.report(report);
    }

}
