/*
 * Paging metadata for a list response. parse reads the page size, total item count and page index
 * through the parser helper and derives the page count from them. end resets paging to the first
 * index with no pages, and the four values are carried across components through Parcelable.
 */
package com.sdk.lib.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

public class PageBean extends AbsBean {

    public static final int DEFAULT_SIZE = 20;
    public int totalItemCount;
    public int pageSize = DEFAULT_SIZE;
    public int currentPageIndex;

    public static final int DEFAULT_INDEX = 1;
    public int totalPageCount;


    @Override
    public PageBean parse(Object jsonObj) {
        IAbsParserHelper parser = getParserHelper(jsonObj);

        // The base fields are filled first, then the paging fields are read from the same parser.
        parseDefault(parser);
        pageSize = parser.getPageSize();
        totalItemCount = parser.getAllCount();

        // A zero size falls back to DEFAULT_SIZE (20), so the division below never divides by
        // zero.
        if (pageSize == 0) {
            pageSize = DEFAULT_SIZE;
        }

        // Rounds up so that a partial last page counts: 45 items at size 20 give 45 / 20 = 2.25,
        // which rounds up to 3 pages, and 0 items give 0 pages.
        totalPageCount = (int) Math.ceil((double) totalItemCount * 1.0 / (double) pageSize);
        currentPageIndex = parser.getPageIndex();

        return this;
    }

    /**
     * Keeps the item count and size, sets the index to DEFAULT_INDEX (1) and the page count to 0,
     * and returns this for chaining.
     */
    public PageBean end(){
        this.currentPageIndex = DEFAULT_INDEX;
        this.totalPageCount = 0;
        return this;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    // ============ Parcelable ===============
    protected PageBean(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them, after the base
        // class's part; any mismatch shifts every later value into the wrong field.
        super(in);
        totalItemCount = in.readInt();
        totalPageCount = in.readInt();
        pageSize = in.readInt();
        currentPageIndex = in.readInt();
    }

    public static final Parcelable.Creator<PageBean> CREATOR = new Parcelable.Creator<PageBean>() {
        @Override
        public PageBean createFromParcel(Parcel in) {
            return new PageBean(in);
        }

        @Override
        public PageBean[] newArray(int size) {
            return new PageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(totalItemCount);
        dest.writeInt(totalPageCount);
        dest.writeInt(pageSize);
        dest.writeInt(currentPageIndex);
    }

    public PageBean(){}


}
