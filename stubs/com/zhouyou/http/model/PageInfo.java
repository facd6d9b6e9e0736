// Stand-in for the fork's PageInfo (RxEasyHttp model): paging fields that list beans of the API carry.
package com.zhouyou.http.model;

public class PageInfo {
    private int pageIndex;
    private int pageTotal;

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageTotal() {
        return pageTotal;
    }
}
