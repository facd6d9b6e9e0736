// Stand-in for MZBanner (com.zhouwei.mzbanner), which no registry serves; it carries the names its caller
// (SJ_DocHolder_107) uses. Makes a holder per page; enableMZEffect says whether a page is shrunk while it is off centre.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();

    boolean enableMZEffect(int position);
}
