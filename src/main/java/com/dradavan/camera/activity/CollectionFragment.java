/*
 * Shows collected entries from CollectDatabase in a paged grid, and removes one from the database
 * when the viewer opened for it returns RESULT_OK. Each loadMore asks the database for the next
 * PAGE_SIZE rows, starting at the number already shown, and onCompletedSucceed appends them.
 * onCreateView must run first because it sets the context, the database and the views;
 * onActivityCreated then creates the loader, the list and the animation, and calls refresh.
 * ScrollEndTouchListener calls loadMore when the ScrollView stops at the bottom.
 */
package com.dradavan.camera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradavan.camera.R;
import com.dradavan.camera.common.AppConfig;
import com.dradavan.camera.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    int viewType;
    com.dradavan.camera.data.ImageLoader imageLoader;
    private GridView gridView;
    /**
     * Entries shown so far; its size is the offset of the next database page.
     */
    private List<com.dradavan.camera.data.model.CollectEntry> items;
    private ImageView loadingIcon;
    ScrollView scrollView;
    private CollectionAdapter adapter;
    private View loadingView;
    private Animation loadingAnimation;
    protected Context context;
    /**
     * Its count is read again for every page and deletion rather than cached.
     */
    private com.dradavan.camera.manager.CollectDatabase collectDb;
    private View emptyHint;
    /**
     * -1 until a cell is clicked.
     */
    private int selectedPosition = -1;

    final void loadMore() {
        Logger.i("Album..Loading more..");
        onCompletedSucceed(loadNextBatch());
    }

    /**
     * The offset is the shown count, and the length is capped by the database count. Example: with
     * PAGE_SIZE + 3 rows and PAGE_SIZE shown, 3 rows are requested at offset PAGE_SIZE; when all
     * are shown, the length is 0.
     */
    private List<com.dradavan.camera.data.model.CollectEntry> loadNextBatch() {
        int startIndex = items.size();
        int collectCount = collectDb.getCollectsCount();
        int endIndex;
        if (startIndex + AppConfig.PAGE_SIZE <= collectCount) {
            endIndex = startIndex + AppConfig.PAGE_SIZE;
        } else {
            endIndex = collectCount;
        }

        return collectDb.getCollectsFromDB(startIndex, endIndex - startIndex);
    }

    /**
     * Starts the animation only when the row goes from hidden to visible.
     */
    final void showLoadingMore() {
        if (loadingView.getVisibility() == View.GONE
                || loadingView.getVisibility() == View.INVISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            loadingIcon.startAnimation(loadingAnimation);
        }
    }

    private void hideLoadingMore() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            loadingAnimation.cancel();
        }
    }

    private void initViews(View v) {

        loadingView = v.findViewById(R.id.loading_more);
        loadingIcon = (ImageView) loadingView
                .findViewById(R.id.loading_more_icon);
        scrollView = (ScrollView) v.findViewById(R.id.MainGridViewScroll);
        gridView = (GridView) v.findViewById(R.id.my_photo_gridview);
        adapter = new CollectionAdapter(this, context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setOnTouchListener(new ScrollEndTouchListener(this));
    }

    public void getCount(int count) {
    }

    private void initLoadingAnimation() {
        loadingAnimation = AnimationUtils.loadAnimation(context,
                R.anim.list_loading_more);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageLoader = new com.dradavan.camera.data.ImageLoader(5, context);
        // The list must exist before refresh, which reads its size through loadMore.
        items = new ArrayList<>();
        initLoadingAnimation();
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // REQUEST_COLLECTION is the request code onItemClick uses. On RESULT_OK the entry is removed from the
        // database and from the list. The file on disk is left alone.
        if (requestCode == MySpaceFragment.REQUEST_COLLECTION && resultCode == Activity.RESULT_OK) {
            if (selectedPosition > -1 && selectedPosition < items.size()) {
                String path = items.get(selectedPosition).localPath;
                File file = new File(path);
                // Only entries whose file still exists are removed.
                if (file.exists()) {
                    String mediaId = items.get(selectedPosition).mediaId;

                    // Removing the row from the database and the entry from the list together
                    // keeps the next page's offset in step with the database.
                    collectDb.deleteOneCollect(mediaId);
                    items.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    if (collectDb.getCollectsCount() == 0) {
                        emptyHint.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    public void onCompletedFailed(String message) {
    }

    /**
     * Appends a page and hides the empty hint; a null or empty page changes nothing except hiding
     * the loading row. The row shows again while fewer entries are displayed than the database
     * holds.
     */
    public void onCompletedSucceed(List<com.dradavan.camera.data.model.CollectEntry> videos) {
        hideLoadingMore();
        if (videos != null && videos.size() > 0) {
            items.addAll(videos);
            emptyHint.setVisibility(View.GONE);
            if (items.size() < collectDb.getCollectsCount()) {
                showLoadingMore();
            }

            if (adapter == null) {
                adapter = new CollectionAdapter(this, context);
            }

            adapter.setData(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d("DradavanMyCollectionFragment---onCreateView");
        View view = inflater.inflate(R.layout.album_layout, container, false);
        emptyHint = view.findViewById(R.id.no_photos_hint_view);
        TextView emptyTxt = (TextView) view.findViewById(R.id.tv_hint_no_content);
        // The album layout is reused with the hint text swapped for the collections message.
        emptyTxt.setText(R.string.no_collected_photos_hint);

        context = getActivity();
        // Created here so it is ready before onActivityCreated calls refresh.
        collectDb = new com.dradavan.camera.manager.CollectDatabase(context);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.shutDown();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Saved for onActivityResult, which removes the entry at this index.
        selectedPosition = position;
        Intent intent = new Intent(context, DisplayAlbumGifActivity.class);
        String filePath = items.get(position).localPath;
        intent.putExtra("img_item_filepath", filePath);
        intent.putExtra("video_stem_from",
                "my_favorites");
        // Started from the parent fragment with REQUEST_COLLECTION, the code onActivityResult checks.
        getParentFragment().startActivityForResult(intent,
                MySpaceFragment.REQUEST_COLLECTION);

    }


    /**
     * Clears the list and loads the first page from the database; when the database is empty, it
     * shows the empty hint and redraws the now empty grid instead.
     */
    public void refresh() {
        if (items != null && items.size() > 0) {
            items.clear();
        }

        if (collectDb.getCollectsCount() == 0) {
            emptyHint.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            emptyHint.setVisibility(View.GONE);
            loadMore();
        }
    }
}
