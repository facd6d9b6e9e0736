/*
 * Page presenter that, after each base bind, keeps its holder cast to PageHolder.
 */
package unnamed;

public class PhotoDetailPresenter extends PagePresenter {
    public PageHolder photoDetailView;

    @Override
    public void onBind() {
        super.onBind();
        this.photoDetailView = (PageHolder) getHolder();
    }

}
