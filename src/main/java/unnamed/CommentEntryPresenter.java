/*
 * Presents a comment-entry view of type f for an ad at a feed position. createView builds the
 * view, and onCreate casts it back. Each bind fills it with a comment count taken from the caller
 * context's ad template and sets this presenter as its click listener until unbind. A click, when
 * a caller context exists, notifies every registered CommentClickListener with the template and
 * position, then passes both to com.kwad.sdk.core.g.c.e.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.kwad.sdk.contentalliance.detail.photo.c.f;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.Iterator;

public class CommentEntryPresenter extends ButtonPresenter {

    public f commentView;

    @Override
    public void onCreate() {
        super.onCreate();
        // The cast relies on view being what createView built, which is an f from
        // createCommentView.
        this.commentView = (f) this.view;
    }

    @Override
    public void onBind() {
        super.onBind();
        com.kwad.sdk.core.response.b.d.i(com.kwad.sdk.core.response.b.c.f(this.callerContext.adTemplate));
        this.commentView.setCommentCount(com.kwad.sdk.core.response.b.d.l(com.kwad.sdk.core.response.b.c.f(this.callerContext.adTemplate)));
        this.commentView.setOnClickListener(this);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        this.commentView.setOnClickListener(null);
    }

    @Override
    public LinearLayout createView() {
        return createCommentView();
    }

    public f createCommentView() {
        return new f(getContext());
    }

    public final void notifyCommentClick() {
        Iterator<CommentClickListener> it = this.callerContext.commentClickListeners.iterator();
        while (it.hasNext()) {
            it.next().onCommentClick(this.callerContext.adTemplate, this.callerContext.position);
        }
    }

    @Override
    public void onClick(View view) {
        if (this.callerContext != null) {
            notifyCommentClick();
            com.kwad.sdk.core.g.c.e(this.callerContext.adTemplate, this.callerContext.position);
        }
    }

    public interface CommentClickListener {
        void onCommentClick(@NonNull AdTemplate adTemplate, long position);
    }

}
