package unnamed;

import com.kwad.sdk.nativead.KsAppDownloadListener;

/**
 * Forwards each of the four overridden download callbacks unchanged to the delegate given at
 * construction and adds no behaviour of its own. The delegate must be non-null, since no call is
 * guarded.
 */
public class AppDownloadListenerWrapper implements KsAppDownloadListener {
    public KsAppDownloadListener delegate;

    public AppDownloadListenerWrapper(KsAppDownloadListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDownloadFinished() {
        delegate.onDownloadFinished();
    }

    @Override
    public void onIdle() {
        delegate.onIdle();
    }

    @Override
    public void onInstalled() {
        delegate.onInstalled();
    }

    @Override
    public void onProgressUpdate(int progress) {
        delegate.onProgressUpdate(progress);
    }
}
