package unnamed;

/**
 * Assembles a composite presenter from three flag checks made once, at construction. Each child is
 * added only when its check returns true, in a fixed order.
 */
public class FeatureRegistry extends BasePresenter {

    public FeatureRegistry() {
        if (com.kwad.sdk.core.a.a_2.d()) {
            addPresenter(new PlayerLogicFeature());
        }

        if (com.kwad.sdk.core.a.a_2.h()) {
            addPresenter(new CommentEntryPresenter());
        }

        if (com.kwad.sdk.core.a.a_2.f()) {
            addPresenter(new DisplayFeature());
        }
    }
}
