/*
 * Binds a list of ImageItem objects to grid or list rows, each row showing a thumbnail, a text
 * label and a check mark for selected items. Thumbnails come from thumbnailCache by image path. On
 * a cache miss, only rows inside the range set by setVisibleRange start a ThumbnailLoadTask, which
 * fills the ImageView and the cache later; rows outside it show a placeholder. Selection state
 * lives on the items, so getCheckedCount and setAllChecked scan the same list that getView reads.
 */
package com.TeldeVio.app_lops;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ImageListAdapter extends ArrayAdapter {

    private int layoutId;
    private Context context;
    /**
     * Replaced by the constructor's list; every count, lookup, removal and selection scan in this
     * class goes through this reference.
     */
    private ArrayList items = new ArrayList();
    /**
     * Maps an image path to its Bitmap thumbnail; getView reads it by path and ThumbnailLoadTask
     * puts each decoded result into it.
     */
    LruCache thumbnailCache;
    private int visibleStart = 0;
    /**
     * Positions visibleStart through visibleStart + visibleCount - 1 may start a thumbnail load;
     * the defaults cover positions 0 through 25.
     */
    private int visibleCount = 26;

    public ImageListAdapter(Context context, int layoutId, ArrayList items) {
        super(context, layoutId, items);

        this.layoutId = layoutId;
        this.context = context;
        this.items = items;

        thumbnailCache = new LruCache(50);
    }

    /**
     * Scans the whole list and counts the items whose isSelected is true; an empty list gives 0.
     */
    public int getCheckedCount() {
        int checkedCount = 0;

        for (int i = 0; i < items.size(); i++) {
            if (((ImageItem) items.get(i)).isSelected()) {
                checkedCount++;
            }
        }

        return checkedCount;
    }

    /**
     * Removes from the list that getCount reads; the view shows the change only after
     * notifyDataSetChanged is called on the adapter.
     */
    public void removeItem(int position) {
        items.remove(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }


    public void setVisibleRange(int visibleStart, int visibleCount) {
        this.visibleStart = visibleStart;
        this.visibleCount = visibleCount;
    }

    public void setAllChecked(boolean checked) {
        for (int i = 0; i < items.size(); i++) {
            ((ImageItem)items.get(i)).setSelected(checked);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Bitmap bitmapThumb = null;
        if (convertView == null) {
            // inflate xml
            convertView = ((Activity) context).getLayoutInflater().inflate(this.layoutId, parent, false);

            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.image_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageItem item = (ImageItem) items.get(position);

        bitmapThumb = (Bitmap) thumbnailCache.get(item.getPath());
        holder.text.setText(position + "  " + visibleStart + "  " + visibleCount);

        if (item.isSelected()) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }

        if (bitmapThumb != null) {
            holder.image.setImageBitmap(bitmapThumb);
        } else {
            // For example, with visibleStart 10 and visibleCount 26, positions 10 through 35 start
            // a load and position 36 gets the no_image placeholder until it is bound again.
            if (visibleStart <= position && position <= visibleStart + visibleCount - 1) {
                ThumbnailLoadTask task = new ThumbnailLoadTask(this, holder.image, item.getPath());

                task.execute();
            } else {
                holder.image.setImageResource(R.drawable.no_image);
            }
        }

        return convertView;
    }
}
