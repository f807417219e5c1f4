/*
 * Lists the mp4 files of the app's video folder in a paged grid, and deletes one when the viewer
 * opened for it returns RESULT_OK. reloadFiles reads the whole folder into allVideos and sorts it;
 * each loadMore then copies the next PAGE_SIZE items into videos, the list the adapter shows. The
 * scroll listener calls loadMore when the ScrollView stops at the bottom. The loader, the
 * animation and the first page are set up in onActivityCreated only when the folder count differs
 * from knownFileCount, and refresh repeats that check. selectedPosition links onItemClick to
 * onActivityResult, which removes the same index from both lists.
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

import com.dradavan.camera.R;
import com.dradavan.camera.bean.VideoItem;
import com.dradavan.camera.common.AppConfig;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.FileUtils;
import com.dradavan.camera.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    /**
     * The adapter asks for square thumbnails when this is 2.
     */
    int viewType;
    /**
     * Compared with the folder's file count to decide whether to rebuild the lists, and used as
     * the total when deciding whether more pages remain. onActivityResult sets it to the size of
     * allVideos after a deletion.
     */
    private int knownFileCount;
    /**
     * The visible prefix of allVideos; its size is the index where the next page starts.
     */
    private List<VideoItem> videos;
    /**
     * Every video found in the folder, sorted; pages are copied from here.
     */
    private List<VideoItem> allVideos;
    com.dradavan.camera.data.ImageLoader imageLoader;
    private GridView gridView;
    private ImageView loadingIcon;
    ScrollView scrollView;
    private AlbumAdapter adapter;
    private View loadingView;
    private Animation loadingAnimation;
    protected Context context;
    private View emptyView;
    /**
     * Index of the last clicked cell, or -1 before any click; onActivityResult uses it to find the
     * file to delete.
     */
    private int selectedPosition = -1;


    /**
     * The loading row is hidden first and shown again only while fewer items than knownFileCount
     * are displayed. Example: with knownFileCount 25 and 20 items after the add, the row comes
     * back; at 25 it stays hidden.
     */
    private void appendVideos(List<VideoItem> videosToAdd) {
        hideLoadingMore();
        videos.addAll(videosToAdd);
        if (videos.size() < knownFileCount) {
            showLoadingMore();
        }
        adapter.setData(videos);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from onCreateView after context is set, since the adapter is built with it; the touch
     * listener on the ScrollView drives paging.
     */
    private void initViews(View v) {
        loadingView = v.findViewById(R.id.loading_more);
        loadingIcon = (ImageView) loadingView
                .findViewById(R.id.loading_more_icon);
        scrollView = (ScrollView) v.findViewById(R.id.MainGridViewScroll);
        gridView = (GridView) v.findViewById(R.id.my_photo_gridview);

        adapter = new AlbumAdapter(this, context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setOnTouchListener(new AlbumScrollTouchListener(this));
    }

    /**
     * Returns true only when the folder holds files and their count differs from knownFileCount;
     * then videos is emptied and allVideos is rebuilt and sorted. An empty folder, or a null
     * listing for a missing or unreadable one, shows the empty hint and returns false, leaving the
     * lists unchanged.
     */
    private boolean reloadFiles() {
        boolean changeFlag = false;
        String videoPath = FileUtils.getMp4FilePath(context);
        File videoFolder = new File(videoPath);
        File[] files = videoFolder.listFiles();
        if (files == null || files.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (files.length != knownFileCount) {
                emptyView.setVisibility(View.GONE);
                changeFlag = true;
                videos = new ArrayList<VideoItem>();
                allVideos = new ArrayList<VideoItem>();
                if (files != null) {
                    allVideos = CommonUtils
                            .getVideoListViaFolder(getActivity(), videoPath);
                    // Order follows VideoItem's natural ordering, which fixes the page boundaries
                    // and the index used on deletion.
                    Collections.sort(allVideos);
                }
            }
        }
        return changeFlag;
    }

    final void loadMore() {
        Logger.i("Album..Loading more..");
        appendVideos(nextVideos());
    }

    /**
     * Copies the slice of allVideos that starts at the current size of videos and is at most
     * PAGE_SIZE long. Example: with PAGE_SIZE + 5 items and PAGE_SIZE shown, endIndex is capped at
     * the list size and five items return; once all are shown, the batch is empty.
     */
    private List<VideoItem> nextVideos() {
        int startIndex = videos.size();
        List<VideoItem> videosNextBatch = new ArrayList<VideoItem>();
        int endIndex;
        if (startIndex + AppConfig.PAGE_SIZE <= allVideos.size()) {
            endIndex = startIndex + AppConfig.PAGE_SIZE;
        } else {
            endIndex = allVideos.size();
        }

        for (int i = startIndex; i < endIndex; i++) {
            videosNextBatch.add(allVideos.get(i));
        }
        return videosNextBatch;
    }

    /**
     * Starts the animation only on a change from hidden, so repeated calls while the row is
     * visible do not restart it.
     */
    final void showLoadingMore() {
        if (loadingView.getVisibility() == View.GONE
                || loadingView.getVisibility() == View.INVISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            loadingIcon.startAnimation(loadingAnimation);
        }
    }

    /**
     * Does nothing if the view has not been found yet or is already hidden.
     */
    private void hideLoadingMore() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            loadingAnimation.cancel();
        }
    }

    public void getCount(int count) {
    }

    private void initLoadingAnimation() {
        loadingAnimation = AnimationUtils.loadAnimation(context,
                R.anim.list_loading_more);
    }

    /**
     * On a first load with files present, the change check passes because knownFileCount starts at
     * 0. Example: 3 files against 0 gives true, so the loader is made and the first page shown.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean changeFlag = reloadFiles();

        if (changeFlag == true) {
            imageLoader = new com.dradavan.camera.data.ImageLoader(5, context);
            initLoadingAnimation();
            loadMore();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.e("Fragment MyPhoto onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);

        // REQUEST_ALBUM is the request code onItemClick uses. On RESULT_OK the selected mp4 is deleted, along
        // with the gif of the same stem in the gif folder.
        if (requestCode == MySpaceFragment.REQUEST_ALBUM && resultCode == Activity.RESULT_OK) {
            // Bounds check so a stale index cannot reach past the current list.
            if (selectedPosition > -1 && selectedPosition < videos.size()) {
                String path = videos.get(selectedPosition).getPath();
                File file = new File(path);
                if (file.exists()) {
                    // Strips ".mp4" to build the companion name; for example clip.mp4 pairs with
                    // clip.gif in the gif folder.
                    String videoStem = file.getName().replace(".mp4", "");

                    String gifPath = FileUtils.getGifFilePath(context)
                            + videoStem + ".gif";
                    file.delete();
                    file = new File(gifPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    // The same index works in both lists because videos is a prefix of allVideos,
                    // so position i is the same item in each.
                    videos.remove(selectedPosition);
                    allVideos.remove(selectedPosition);
                    // A later refresh compares the folder against this reduced count.
                    knownFileCount = allVideos.size();
                    adapter.notifyDataSetChanged();

                    if (knownFileCount == 0) {
                        //文件已全删除
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void onCompletedFailed(String message) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Context must be set before initViews, which passes it to the adapter.
        context = getActivity();
        Logger.e("DradavanMyPhotoFragment---onCreateView");
        View view = inflater.inflate(R.layout.album_layout, container, false);
        emptyView = view.findViewById(R.id.no_photos_hint_view);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader exists only if a change was ever detected, hence the null check.
        if (imageLoader != null) {
            imageLoader.shutDown();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Saved for onActivityResult, which deletes the item at this index.
        selectedPosition = position;
        Intent intent = new Intent(context, DisplayAlbumGifActivity.class);
        String filePath = videos.get(position).getPath();
        intent.putExtra("img_item_filepath", filePath);
        // Tells the viewer that the item comes from the album.
        intent.putExtra("video_stem_from", "my_album");
        Fragment parentFragment = getParentFragment();
        // Started from the parent fragment with REQUEST_ALBUM, the code onActivityResult checks.
        parentFragment.startActivityForResult(intent, MySpaceFragment.REQUEST_ALBUM);
    }

    /**
     * Reloads only when the folder's file count differs from knownFileCount; otherwise the cleared
     * list is filled again from allVideos. The loader and animation are created here if
     * onActivityCreated did not create them.
     */
    public void refresh() {
        // Clearing videos makes nextVideos start again from index 0.
        if (videos != null && videos.size() > 0) {
            videos.clear();
        }
        boolean changeFlag = reloadFiles();
        if (changeFlag == true) {
            // Created here if onActivityCreated found no change and skipped it.
            if (imageLoader == null) {
                imageLoader = new com.dradavan.camera.data.ImageLoader(5, context);
            }
            if (loadingAnimation == null) {
                initLoadingAnimation();
            }
            loadMore();
        } else if (allVideos != null) {
            loadMore();
        }
    }
}
