package unnamed;

/**
 * Subclasses can use pageInfo only after onBind, which casts the caller context to
 * SlidePageHolder.
 */
public abstract class SlidePagePresenter extends PagePresenter {

    public SlidePageHolder pageInfo;

    @Override
    public void onBind() {
        super.onBind();
        pageInfo = (SlidePageHolder) getCallerContext();
    }
}
