// Stand-in for MZBanner (com.zhouwei.mzbanner), which no registry serves; it carries the names its caller
// (SJ_DocHolder_107) uses. One page of the banner: makes its view, binds its item, lets go when the banner is released.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);

    void onDestroy();
}
