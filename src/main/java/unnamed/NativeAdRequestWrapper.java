package unnamed;

import android.support.annotation.Nullable;

import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a native ad load listener so that each load outcome is reported as an AdLoadReport for the
 * scene's position. Each loaded ad is also wrapped, so later interactions with it carry the same
 * scene.
 */
public class NativeAdRequestWrapper implements IAdRequestManager.NativeAdListener {

    public IAdRequestManager.NativeAdListener listener;
    public AdScene scene;

    public NativeAdRequestWrapper(AdScene scene, IAdRequestManager.NativeAdListener listener) {
        this.listener = listener;
        this.scene = scene;
    }

    @Override
    public void onError(int code, String msg) {
        AdLoadReport report = new AdLoadReport(SdkConfig.getContext());
        report.appId = SdkConfig.getAppId();
        report.posId = scene.posId;
        report.loadStatus = 0;
        ReportManager.report(report);

        listener.onError(code, msg);
    }

    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> adList) {
        // A null input becomes an empty list, so the caller always receives a non-null list. Each
        // element is a NativeAdItemWrapper rather than the original ad.
        List<KsNativeAd> list = new ArrayList<>();
        if (adList != null) {
            for (KsNativeAd ksNativeAd : adList) {
                list.add(new NativeAdItemWrapper(scene, ksNativeAd));
            }
        }
        listener.onNativeAdLoad(list);

        AdLoadReport report = new AdLoadReport(SdkConfig.getContext());
        report.appId = SdkConfig.getAppId();
        report.posId = scene.posId;
        // Success counts only when at least one ad arrived: a null or empty list reports 0, while
        // three ads report 1. Here the report follows the callback, the reverse of onError.
        report.loadStatus = (adList != null && !adList.isEmpty()) ? 1 : 0;
        ReportManager.report(report);
    }

}
