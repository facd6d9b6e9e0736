/*
 * Wraps a reward video ad listener to file a load report for each outcome, tagged with the app id
 * and the scene's position id. An error is reported with loadResult 0 before it is forwarded. On
 * success each ad is wrapped in RewardVideoAdWrapper with the same scene and the wrapped list is
 * forwarded; only then is a report with loadResult 1 filed.
 */
package unnamed;

import android.support.annotation.Nullable;

import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.ArrayList;
import java.util.List;

public class RewardVideoAdListenerWrapper implements IAdRequestManager.RewardVideoAdListener {
    public AdScene adScene;
    public IAdRequestManager.RewardVideoAdListener listener;

    public RewardVideoAdListenerWrapper(AdScene adScene, IAdRequestManager.RewardVideoAdListener rewardVideoAdListener) {
        this.listener = rewardVideoAdListener;
        this.adScene = adScene;
    }

    /**
     * Forwards an error without the load report that onError files.
     */
    public void forwardError(int i, String str) {
        this.listener.onError(i, str);
    }

    @Override
    public void onError(int i, String str) {
        AdLoadReport adLoadReport = new AdLoadReport(SdkConfig.getSdkVersion());
        adLoadReport.appId = SdkConfig.getAppId();
        adLoadReport.posId = this.adScene.posId;
        adLoadReport.loadResult = 0;
        ReportManager.report(adLoadReport);
        this.listener.onError(i, str);
    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
        Logger.logInfo("ks__sdk","onRewardVideoAdLoad: 上报拉取成功");
        List<KsRewardVideoAd> arrayList = new ArrayList<>();
        // A null list is treated as empty, so the wrapped listener receives a non-null list.
        for (KsRewardVideoAd ksRewardVideoAd : list != null ? list : new ArrayList<KsRewardVideoAd>()) {
            arrayList.add(new RewardVideoAdWrapper(this.adScene, ksRewardVideoAd));
        }
        this.listener.onRewardVideoAdLoad(arrayList);
        AdLoadReport adLoadReport = new AdLoadReport(SdkConfig.getSdkVersion());
        adLoadReport.appId = SdkConfig.getAppId();
        adLoadReport.posId = this.adScene.posId;
        adLoadReport.loadResult = 1;
        ReportManager.report(adLoadReport);
    }
}
