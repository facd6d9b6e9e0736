/*
 * Adapter whose base class receives the page's comment list. The constructor also builds a
 * parallel list of e items, one per comment index. Each item holds the comment, the page's photo
 * id, the ad template and the index, and CommentTextHelper.prepare runs on each comment's content.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.kwad.sdk.contentalliance.detail.photo.comment.a_2.e;
import com.kwad.sdk.core.response.model.PhotoComment;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseRecyclerAdapter<Object, PhotoComment> {
    public List<e> commentItems = new ArrayList<>();
    public long commentId;

    public CommentListAdapter(RecyclerView recyclerView, @NonNull CommentPageData commentPageData) {
        super(recyclerView.getContext());
        setItems(commentPageData.getComments());
        if (commentPageData.getComments() != null) {
            // Iterates up to getCommentCount, which must not exceed the list size, or get throws.
            for (int i = 0; i < commentPageData.getCommentCount(); i++) {
                PhotoComment photoComment = (PhotoComment) commentPageData.getComments().get(i);
                e item = new e();
                item.a = photoComment;
                item.b = commentPageData.getPhotoId();
                item.c = commentPageData.getAdTemplate();
                item.e = i;
                CommentTextHelper.prepare(photoComment.content);
                this.commentItems.add(item);
            }
        }
    }

    public long getCommentId() {
        return this.commentId;
    }
}
