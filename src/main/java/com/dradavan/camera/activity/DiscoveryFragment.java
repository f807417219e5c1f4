/*
 * Runs the discovery feed: a pull-to-refresh list whose entries are cached in CollectDatabase and
 * shown through DiscoveryAdapter. Pulling down asks the server for the newest entries, while
 * pulling up first pages further through cached rows and requests the next server page only when
 * the cache runs out. The response handlers write into the database and then call reloadFromDb or
 * loadFromDb, which fill the shared items list and post an adapter refresh to the handler. Most
 * fields are package-private because those helper classes read and change them directly.
 */
package com.dradavan.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradavan.camera.R;
import com.dradavan.camera.common.AppConfig;
import com.dradavan.camera.component.MyApplication;
import com.dradavan.camera.data.model.DiscoveryEntry;
import com.dradavan.camera.manager.CollectDatabase;
import com.dradavan.camera.manager.DownloadQueue;
import com.dradavan.camera.manager.VideoPlayer;
import com.dradavan.camera.net.http.HttpHelper;
import com.dradavan.camera.util.CommonUtils;
import com.dradavan.camera.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DiscoveryFragment extends BaseFragment implements
		View.OnClickListener {
	
	PullToRefreshListView refreshView;
	DiscoveryAdapter adapter;
	private Context context;
	List<DiscoveryEntry> items;
	private boolean paused;
	private TextView titleText;
	private ImageView moreButton;
	RelativeLayout failedLayout;
	private ImageView reloadButton;
	/**
	 * One player per inflated list row, added by the adapter and released in onDestroy.
	 */
	ArrayList<VideoPlayer> videoPlayers = new ArrayList<VideoPlayer>();
	/**
	 * Created in onActivityCreated; the delayed notices, refresh start and adapter refreshes are
	 * all posted to it.
	 */
	Handler handler;
	/**
	 * Set in onActivityCreated; the adapter and both response handlers read and write the feed
	 * cache through it.
	 */
	CollectDatabase repository;
	TextView noticeText;
	/**
	 * Last scroll state reported by ScrollStateListener; the adapter checks it for a fling.
	 */
	int scrollState;
	
	private void startRefreshing() {
		// Puts the list into its refreshing state after one second.
		handler.postDelayed(new RefreshStarter(this), 1000);
	}
	
	/**
	 * Shows the string resource in the notice bar and hides it two seconds later through
	 * NoticeHider; each call posts its own hide, so a hide from an earlier call can clear a newer
	 * message before its two seconds are up.
	 */
	final void showNotice(int id) {
		String notice = getString(id);
		noticeText.setVisibility(View.VISIBLE);
		noticeText.setText(notice);
		handler.postDelayed(new NoticeHider(this), 2000);
	}
	
	/**
	 * Asks the server for count entries after startId; DiscoveryPageResponseHandler stores them
	 * and then pages them in from the database.
	 */
	private void requestPage(String startId, int count) {
		DiscoveryPageRequest param = new DiscoveryPageRequest(this, startId, count);
		HttpHelper.requestPost(param, new DiscoveryPageResponseHandler(this));
	}
	
	/**
	 * Appends up to count cached entries after the database id startId and returns true if any
	 * were found. When the cache has nothing there and requestFirst is set, it asks the server for
	 * the next page instead, anchored on the last shown mediaId or "0" for an empty list; it then
	 * returns false and the response handler finishes the refresh.
	 */
	final boolean loadFromDb(int startId, int count, boolean requestFirst) {
		boolean isLoaded = false;
		List<DiscoveryEntry> entries = repository.getRemotesFromDB(startId, count);
		if (entries != null && entries.size() > 0) {
			if (items != null) {
				items.addAll(entries);
				notifyAdapterChanged();
			}
			isLoaded = true;
		} else if (requestFirst) {
			// nothing cached beyond this point, ask the server for the next page
			String lastMid = "0";
			if (items != null && !items.isEmpty()) {
				lastMid = items.get(items.size()-1).mediaId;
			}
			requestPage(lastMid, AppConfig.DISCOVERY_REQUEST_COUNT);
		}
		return isLoaded;
	}
	
	final void reloadFromDb() {
		// Replaces the list with the first page of cached entries; a null result leaves the list
		// as it was, while an empty result clears it.
		List<DiscoveryEntry> entries = repository.getRemotesFromDB(0,AppConfig.DISCOVERY_PAGE_SIZE);
		if (entries != null) {
			if (items != null && !items.isEmpty()) {
				items.clear();
			}
			items.addAll(entries);
			notifyAdapterChanged();
			// After any reload the first load counts as done, so later server failures show a
			// notice instead of the full-screen failure layout.
			markFirstInstallDone();
		}
	}
	
	private void markFirstInstallDone() {
		if (repository.isFirstInstall4Discovery()) {
			repository.setFirstInstall4Discovery(false);
		}
		if (MyApplication.needRefreshDiscovery) {
			MyApplication.needRefreshDiscovery = false;
		}
	}
	
	final void finishRefresh() {
		refreshView.onRefreshComplete();
	}
	
	private void notifyAdapterChanged() {
		// Posted instead of run directly, so notifyDataSetChanged runs on the handler's thread
		// after the list has changed.
		if (adapter != null) {
			handler.post(new AdapterRefreshRunnable(this));
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
    	Logger.e("DradavanDiscoverFragment--onCreateView");
        View root = inflater.inflate(R.layout.main_activity_discover_layout, container,false);
        refreshView = (PullToRefreshListView) root.findViewById(R.id.pull_to_refresh_listview);
        titleText = (TextView) root.findViewById(R.id.custom_title_name);
        titleText.setText(R.string.app_name);
     
        
        moreButton = (ImageView) root.findViewById(R.id.custom_title_more);
        failedLayout = (RelativeLayout)root.findViewById(R.id.rl_load_failed);
        reloadButton = (ImageView)root.findViewById(R.id.btn_reload);
        noticeText = (TextView) root.findViewById(R.id.top_bar_noti_tv);
        
        reloadButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        
        return root;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity().getApplicationContext();
		handler = new Handler();

		refreshView.setOnRefreshListener(new DiscoveryRefreshListener(this));
		// BOTH enables pull-down for the newest entries and pull-up for the next page.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);	
		// These labels go to the pull-up (end) indicator only; the pull-down indicator keeps its
		// defaults.
		refreshView.getLoadingLayoutProxy(false, true)
				.setPullLabel("加载更多");
		refreshView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		refreshView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("加载成功");
	
		ListView lvDisplay = refreshView.getRefreshableView();
		lvDisplay.setDivider(context.getResources().getDrawable(
				R.drawable.discovery_list_divider));
		lvDisplay.setDividerHeight(CommonUtils.dip2px(context, 3));
		lvDisplay.setOnTouchListener(new ShareAreaHideListener(this));
	
		// A Vector, so each append or clear is synchronized.
		items = new Vector<DiscoveryEntry>();
		adapter = new DiscoveryAdapter(this, getActivity()
				.getApplicationContext(), items);
		lvDisplay.setAdapter(adapter);
		lvDisplay.setOnScrollListener(new ScrollStateListener(this));
		lvDisplay.setOnItemClickListener(new ItemClickListener(this));
	
		repository = new CollectDatabase(context);
		// needRefreshDiscovery set means fetching from the server; otherwise the cached first page
		// is shown at once.
		if (MyApplication.needRefreshDiscovery) {
			startRefreshing();
		} else {
			reloadFromDb();
		}
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Pending downloads are cancelled and the queue stopped before the players are released.
    	DownloadQueue.getInsatance(getContext()).cancelAll();
    	DownloadQueue.getInsatance(getContext()).stop();
    	
		for (VideoPlayer player : videoPlayers) {
			player.release();
		}
		videoPlayers.clear();
    }
    
    public void onPause() {
    	super.onPause();
    	paused = true;
    }
    
    public void onResume() {
    	super.onResume();
    	paused = false;
    	// Rebinds rows on return, so each row reads its favorite state again.
    	if (adapter != null) {
    		notifyAdapterChanged();
    	}
    }
    
	@Override
	public void onClick(View v) {
		if (v == moreButton) {
			startActivity(new Intent(context, DradavanMoreActivity.class));
		} else if (v == reloadButton) {
			// Hides the failure screen and repeats the one-second delayed refresh used at startup.
			failedLayout.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
			startRefreshing();
		}
	}
	
	/**
	 * lastId is sent as the request's id; the pull-down listener passes 0.
	 */
	public void getLatestDiscoverys(int lastId, int count) {
		DiscoveryLatestRequest param = new DiscoveryLatestRequest(this, lastId, count);
		HttpHelper.requestPost(param, new DiscoveryLatestResponseHandler(this));
    }
}
