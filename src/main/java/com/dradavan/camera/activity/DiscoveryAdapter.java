/*
 * Builds each row of the discovery list: a video preview sized to the entry's width_height ratio,
 * a favorite toggle and a share button. getView reuses row views through a CollectionViewHolder
 * stored as the view's tag. When it inflates a new row it also creates one VideoPlayer, adds it to
 * the fragment's videoPlayers list and keeps it as a keyed tag on the TextureView. Each bind
 * reinitialises that player with the row's download URL and attaches new listeners that capture
 * the current position. The adapter reads the same item list the fragment fills, and the fragment
 * then asks it to notifyDataSetChanged.
 */
package com.dradavan.camera.activity;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradavan.camera.R;
import com.dradavan.camera.data.model.CollectEntry;
import com.dradavan.camera.data.model.DiscoveryEntry;
import com.dradavan.camera.manager.VideoPlayer;
import com.dradavan.camera.statistics.Analytics;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.DisplayUtil;
import com.dradavan.camera.util.FileUtils;

import java.io.File;
import java.util.List;

class DiscoveryAdapter extends BaseAdapter {
    /**
     * Same list object as DiscoveryFragment.items, which the fragment appends to and clears; the
     * adapter only reads it.
     */
    List<DiscoveryEntry> items;
    private LayoutInflater inflater;
    Context context;
    final DiscoveryFragment fragment;

    /**
     * The list is kept by reference, so entries the fragment adds later appear after
     * notifyDataSetChanged.
     */
    public DiscoveryAdapter(DiscoveryFragment fragment, Context context,
                            List list) {
		super();
		this.fragment = fragment;
		this.context = context;
		
		items = list;
		this.inflater = LayoutInflater.from(context);
	}
    
    /**
     * Sizes the video texture to the full screen width at the entry's aspect ratio; with an empty
     * dimension the existing params are set back unchanged.
     */
    private void applyVideoLayout(TextureView view, String dimension,
			LinearLayout layout) {
		RelativeLayout.LayoutParams layoutParams;
		// The cast requires the texture's parent in discovery_item to be a RelativeLayout.
		layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (!TextUtils.isEmpty(dimension) && view != null) {
			applyAspectRatio(dimension, layoutParams);
		}
		view.setLayoutParams(layoutParams);
	}

    /**
     * Gives the loading overlay the same computed size as the video texture.
     */
    private void applyLinearLayout(LinearLayout layout, String dimension) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        if(!TextUtils.isEmpty(dimension) && layout != null)
            applyAspectRatio(dimension,layoutParams);
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Gives the reload overlay the same computed size as the video texture.
     */
    private void applyRelativeLayout(RelativeLayout layout, String dimension) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        if(!TextUtils.isEmpty(dimension) && layout != null)
            applyAspectRatio(dimension,layoutParams);
        layout.setLayoutParams(layoutParams);
    }

    // dimension is "width_height"; the view fills the screen width and keeps that ratio, 3:4 by default
    private void applyAspectRatio(String dimension,ViewGroup.LayoutParams layoutParams) {
        Point screenMetrics = DisplayUtil.getScreenMetrics(context);
        String[] dimensions = dimension.split("_");
        layoutParams.width = screenMetrics.x;
        // A string such as "16_9_1" or "169" splits into other than two parts and takes the
        // default ratio.
        if(dimensions != null && dimensions.length == 2)
        {
            int width;
            try {
                width = Integer.parseInt(dimensions[0]);
                int height = Integer.parseInt(dimensions[1]);
                // Example: screen width 1080 and "16_9" give 1080 * 9 / 16 = 607; multiplying
                // before dividing keeps precision, and integer division rounds down.
                layoutParams.height = layoutParams.width * height / width;
            }catch (Exception e) {
                e.printStackTrace();
                // A non-numeric part or a zero width (division by zero) ends here and falls back
                // to width * 4 / 3, so 1080 becomes 1440.
                layoutParams.height = layoutParams.width * 4 / 3;
            }
        }else {
            layoutParams.height = layoutParams.width * 4 / 3;
        }


    }

    /**
     * Toggles the favorite state of the entry at index and returns true only when a new favorite
     * was saved; a removal or a failed copy returns false. The cache file name is the decimal
     * hashCode of the URL inside the collect cache folder, so the same URL always maps to the same
     * file. Adding copies the already downloaded media file for that URL into that folder and
     * stores its MD5 and path with the entry's id and info.
     */
    boolean toggleCollect(String url, int index) {
        boolean result = false;
        String name = String.valueOf(url.hashCode());
        String localPath = new File(FileUtils.getCollectCache(context),name).getAbsolutePath();
        if(fragment.repository.isVideoCollect(items.get(index).mediaId))
        {
            CommonUtils.deleteFile(localPath);
            fragment.repository.deleteOneCollect(items.get(index).mediaId);
        }else {
            String mediaLocalPath = CommonUtils.getMediaLocalPathViaUrl(url,context);
            boolean isCopySuccess = CommonUtils.copyFile(mediaLocalPath, localPath);
            if(isCopySuccess)
            {
                CollectEntry entry = new CollectEntry();
                entry.mediaId = items.get(index).mediaId;
                entry.mediaInfo = items.get(index).mediaInfo;
                entry.md5 = CommonUtils.getFileMD5(new File(localPath));
                entry.localPath = localPath;
                fragment.repository.saveCollect(entry);
                result = true;
            }
        }
        // The analytics event and the collections-screen refresh run on every call, whether the
        // entry was added, removed or the copy failed.
        Analytics.sendGAAllMsgEvent("Add to Favorites", "Tap Favorite icon in Explore Screen", null, null);
        ((MainActivity)fragment.getActivity()).refreshMyCollectionsFrg();
        return result;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an entry when the list changes.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
    	// Read once per bind and passed to the player's init, so a row bound during a fling is
    	// flagged as such.
    	boolean isFling = fragment.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
		CollectionViewHolder holder;
		// Only freshly inflated rows get a holder and a new VideoPlayer; recycled rows take both
		// back from their tags.
		if (view == null) {
			view = inflater.inflate(R.layout.discovery_item, null);

			holder = new CollectionViewHolder(this);
			holder.collectIcon = (ImageView) view
					.findViewById(R.id.discoverys_item_collect);
			holder.shareIcon = (ImageView) view
					.findViewById(R.id.discoverys_item_share);
			holder.videoTexture = (TextureView) view
					.findViewById(R.id.discoverys_item_video_view);
			holder.videoLayout = (RelativeLayout) view
					.findViewById(R.id.discoverys_item_video_rl);
			holder.loadingLayout = (LinearLayout) view
					.findViewById(R.id.discoverys_item_video_loading_bg_ll);
			holder.reloadLayout = (RelativeLayout) view
					.findViewById(R.id.discoverys_item_reload);
			holder.reloadIcon = (ImageView) view
					.findViewById(R.id.discoverys_item_reload_iv);

			VideoPlayer player = new VideoPlayer(fragment.getActivity());
			// Registered so DiscoveryFragment.onDestroy can release every player it created.
			fragment.videoPlayers.add(player);
			// Kept under the R.id.media_player key because the texture's plain tag is overwritten
			// with the video URL further down.
			holder.videoTexture.setTag(R.id.media_player, player);

			view.setTag(holder);
		} else {
			holder = (CollectionViewHolder) view.getTag();
		}

		VideoPlayer vplayer = (VideoPlayer) holder.videoTexture
				.getTag(R.id.media_player);
		String videoUrl = CommonUtils.formVideoDownUrl(items.get(position).mediaId);

		TextureView textureView = holder.videoTexture;
		ImageView collectIcon = holder.collectIcon;
		ImageView shareIcon = holder.shareIcon;
		RelativeLayout videoLayout = holder.videoLayout;
		LinearLayout loadingLayout = holder.loadingLayout;
		RelativeLayout reloadLayout = holder.reloadLayout;
		ImageView reloadIcon = holder.reloadIcon;

		// Reset to the loading state on every bind, since a recycled row may still show the reload
		// overlay from its previous entry.
		videoLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		reloadLayout.setVisibility(View.GONE);

		textureView.setTag(videoUrl);
		applyVideoLayout(textureView, items.get(position).dimension, null);
		applyRelativeLayout(holder.reloadLayout,
				items.get(position).dimension);
		applyLinearLayout(holder.loadingLayout, items.get(position).dimension);
		// Reinitialises the row's player for this URL; VideoCallback then switches between the
		// video, loading and reload overlays.
		vplayer.init(videoUrl, textureView, new VideoCallback(this,
				videoLayout, loadingLayout, reloadLayout), isFling);
		reloadLayout.setOnClickListener(new ReloadClickListener(this,
				videoLayout, loadingLayout, reloadLayout, vplayer));
		// Taps on the loading overlay go to a listener that does nothing.
		loadingLayout.setOnClickListener(new NoopClickListener(this));
		// Listeners are recreated on each bind because they capture this row's position and URL.
		videoLayout.setOnClickListener(new OpenVideoClickListener(this, position));


        // The icon shows the favorite state stored in the repository at bind time.
        if(fragment.repository.isVideoCollect(items.get(position).mediaId))
		{
			collectIcon.setImageResource(R.drawable.icon_collect_h);
		}else {
			collectIcon.setImageResource(R.drawable.icon_collect);
		}

        collectIcon.setOnClickListener(new CollectIconListener(this,videoUrl,position,collectIcon));
		shareIcon.setOnClickListener(new ShareClickListener(this,videoUrl));

        view.setTag(holder);
		return view;

    }
	
}
