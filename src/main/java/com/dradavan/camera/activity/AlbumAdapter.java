/*
 * Grid adapter that shows one thumbnail per VideoItem for AlbumFragment and reuses recycled cells
 * through an AlbumItemHolder stored as the view's tag. getView tags each ImageView with the item's
 * path before it asks the fragment's imageLoader for a bitmap, so a late AlbumImageCallback can
 * tell whether the cell still shows that item. setData replaces the whole list, and the fragment
 * calls notifyDataSetChanged afterwards.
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
import com.dradavan.camera.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private Context context;
    final AlbumFragment fragment;
    /**
     * Starts empty, so getCount is 0 until setData runs. Afterwards it is the fragment's own list,
     * not a copy, so the fragment's adds and removes show up after notifyDataSetChanged.
     */
    private List<VideoItem> videos;

    public AlbumAdapter(AlbumFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        videos = new ArrayList<VideoItem>();
    }

    private void loadThumbnail(final VideoItem item, int position,
                               ImageView thumbnail) {
        // A viewType of 2 requests square thumbnails; any other value passes false.
        boolean isSquare = fragment.viewType == 2;
        Bitmap thumb = fragment.imageLoader.loadImage(item, isSquare,
                new AlbumImageCallback(this, thumbnail));
        if (thumb != null) {
            thumbnail.setImageBitmap(thumb);
        } else {

            // Clearing a null result keeps a recycled cell from showing the previous item's
            // picture while the callback is pending.
            thumbnail.setImageBitmap(null);
        }
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the VideoItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.album_layout_item, null);

            holder = new AlbumItemHolder(this);
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.thumbnail_image);
        } else {
            // A recycled view carries the holder that the setTag call below stored on its first
            // pass.
            holder = (AlbumItemHolder) convertView.getTag();
        }

        String thumbnailUrl = videos.get(position).getPath();
        // The path tag must be set before loadThumbnail, because AlbumImageCallback compares
        // against it.
        holder.thumbnail.setTag(thumbnailUrl);
        loadThumbnail(videos.get(position), position, holder.thumbnail);
        convertView.setTag(holder);
        return convertView;
    }

    public void setData(List<VideoItem> videos) {
        // A null list is ignored and the previous data kept.
        if (videos != null) {
            this.videos = videos;
        }
    }
}
