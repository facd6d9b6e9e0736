/*
 * Fills a popup list with image folders, one row per ImageFolderInfo: the folder name with every
 * slash stripped, the image count followed by a fixed suffix, and the folder's first image as
 * thumbnail. Thumbnails are loaded through the same shared GalleryImageLoader instance and
 * settings the gallery grid uses.
 */
package com.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.bean.ImageFolderInfo;
import com.android.app.util.GalleryImageLoader;

public class GalleryPopupWindowAdapter extends SimpleBaseAdapter<ImageFolderInfo> {
    public GalleryPopupWindowAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ImageFolderInfo itemInfo = mList.get(i);
        // Rows are inflated only when no recycled view is offered; the holder is stored as the
        // view's tag and read back on reuse.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_gallery_popup_window, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.itemIcon = convertView.findViewById(R.id.item_icon);
            viewHolder.itemName = convertView.findViewById(R.id.item_name);
            viewHolder.itemCount = convertView.findViewById(R.id.item_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Removes every slash, not just the leading one, e.g. "/DCIM" becomes "DCIM".
        viewHolder.itemName.setText(itemInfo.getName().replace("/", ""));
        viewHolder.itemCount.setText(itemInfo.getCount() + "张图片");
        GalleryImageLoader.getInstance(3, GalleryImageLoader.Type.LIFO).loadImage(
                itemInfo.getFirstImagePath(), viewHolder.itemIcon);
        return convertView;
    }

    private static class ViewHolder {
        private ImageView itemIcon;
        private TextView itemName;
        private TextView itemCount;
    }
}
