/*
 * Grid adapter for collected entries, keyed by each CollectEntry's localPath. getView tags the
 * cell's ImageView with that path and asks the fragment's imageLoader for a bitmap by path; a
 * CollectionImageCallback applies a late result only if the tag still matches. Cells are recycled
 * through a CollectionItemHolder kept as the view tag.
 */
package com.dradavan.camera.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradavan.camera.R;
import com.dradavan.camera.data.model.CollectEntry;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    private Context context;
    final CollectionFragment fragment;
    /**
     * Once set, this is the fragment's own list, so entries the fragment adds or removes appear
     * after notifyDataSetChanged.
     */
    private List<CollectEntry> items;

    public CollectionAdapter(CollectionFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        items = new ArrayList<>();
    }

    private void loadThumbnail(final String url, int position,
                               ImageView thumbnail) {
        // A viewType of 2 requests square thumbnails.
        boolean isSquare = fragment.viewType == 2;
        Bitmap thumb = fragment.imageLoader.loadImageViaPath(url, isSquare,
                new CollectionImageCallback(this, thumbnail));
        if (thumb != null) {
            thumbnail.setImageBitmap(thumb);
        } else {
            // Clearing on null keeps a recycled cell from showing the previous entry.
            thumbnail.setImageBitmap(null);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.album_layout_item, null);
            holder = new CollectionItemHolder(this);
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.thumbnail_image);
        } else {
            // The holder comes from the setTag call below, made on the cell's first use.
            holder = (CollectionItemHolder) convertView.getTag();
        }

        String thumbnailUrl = items.get(position).localPath;
        // Must come before loadThumbnail so the callback compares with this entry's path.
        holder.thumbnail.setTag(thumbnailUrl);
        loadThumbnail(thumbnailUrl, position, holder.thumbnail);
        convertView.setTag(holder);
        return convertView;
    }

    public void setData(List<CollectEntry> videos) {
        // A null list keeps the current one.
        if (videos != null) {
            this.items = videos;
        }
    }
}
