/*
 * Fills a grid with the images of one directory: the list holds file names, and each cell loads
 * the path built from the directory, a slash and the name through the shared GalleryImageLoader
 * created with 3 and LIFO. The directory can change without rebuilding the adapter.
 */
package com.android.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.app.R;
import com.android.app.util.GalleryImageLoader;

public class GalleryAdapter extends SimpleBaseAdapter<String> {
    private String mDirPath;

    public GalleryAdapter(Context context, String dirPath) {
        super(context);
        mDirPath = dirPath;
    }

    /**
     * Does not notify the view; the new directory applies from the next getView call.
     */
    public void setDirPath(String dirPath) {
        mDirPath = dirPath;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        String fileName = mList.get(i);
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_gallery_gridview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = convertView.findViewById(R.id.item_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder is set before the asynchronous load so a recycled cell does not keep
        // showing its previous image.
        viewHolder.image.setImageResource(R.drawable.ic_picture_temp);
        GalleryImageLoader.getInstance(3, GalleryImageLoader.Type.LIFO).loadImage(
                mDirPath + "/" + fileName, viewHolder.image);
        return convertView;
    }

    private static class ViewHolder {
        private ImageView image;
    }
}
