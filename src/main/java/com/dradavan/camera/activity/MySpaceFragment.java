package com.dradavan.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavan.camera.R;

/**
 * The My Space tab. It holds the album (own videos) and the favourites as child fragments in one
 * container and swaps them with show/hide by its two tab labels. The children start their
 * activities through this fragment (request code 10 for the album, 11 for the favourites), so
 * their results arrive here and are handed back to the child that asked.
 */
public class MySpaceFragment extends BaseFragment implements View.OnClickListener {

	private static final String albumTag = "TAG_ALBUM";
	private static final String collectionTag = "TAG_COLLECTION";
	private static final String KEY_SHOW_COLLECTION = "SHOW_COLLECTION";
	static final int REQUEST_ALBUM = 10;
	static final int REQUEST_COLLECTION = 11;

	private AlbumFragment albumFragment;
	private CollectionFragment collectionFragment;
	private TextView albumTab, collectionTab;
	private boolean showingCollection;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_space_layout, container, false);
		albumTab = (TextView) view.findViewById(R.id.myspace_tab_album);
		collectionTab = (TextView) view.findViewById(R.id.myspace_tab_collect);
		albumTab.setOnClickListener(this);
		collectionTab.setOnClickListener(this);
		return view;
	}

	/**
	 * On a fresh start both children are added with tags and the album is shown; after
	 * recreation the child fragment manager has restored them, so they are found by tag and the
	 * saved choice is shown again.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentManager manager = getChildFragmentManager();
		if (savedInstanceState != null) {
			albumFragment = (AlbumFragment) manager.findFragmentByTag(albumTag);
			collectionFragment = (CollectionFragment) manager.findFragmentByTag(collectionTag);
			showingCollection = savedInstanceState.getBoolean(KEY_SHOW_COLLECTION);
		}
		if (albumFragment == null || collectionFragment == null) {
			albumFragment = new AlbumFragment();
			collectionFragment = new CollectionFragment();
			manager.beginTransaction()
					.add(R.id.myspace_container, albumFragment, albumTag)
					.add(R.id.myspace_container, collectionFragment, collectionTag)
					.commit();
		}
		showChild(showingCollection);
	}

	private void showChild(boolean collection) {
		showingCollection = collection;
		int selected = getResources().getColor(R.color.shoot_mode_text_color);
		int normal = getResources().getColor(R.color.white);
		albumTab.setTextColor(collection ? normal : selected);
		collectionTab.setTextColor(collection ? selected : normal);
		if (collection) {
			getChildFragmentManager().beginTransaction().show(collectionFragment).hide(albumFragment).commit();
		} else {
			getChildFragmentManager().beginTransaction().show(albumFragment).hide(collectionFragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == albumTab) {
			showChild(false);
		} else if (v == collectionTab) {
			showChild(true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_SHOW_COLLECTION, showingCollection);
	}

	/**
	 * Results with the children's request codes go to that child; others (MainActivity passes
	 * every result on) are not for My Space.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ALBUM && albumFragment != null) {
			albumFragment.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == REQUEST_COLLECTION && collectionFragment != null) {
			collectionFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Rescans the video folder (after a new video was saved). A child whose views do not exist
	 * yet loads its list when they are created.
	 */
	public void refreshMyGallery() {
		if (albumFragment != null && albumFragment.getView() != null) {
			albumFragment.refresh();
		}
	}

	/**
	 * Reloads the favourites (after a collect was added or removed).
	 */
	public void refreshMyCollections() {
		if (collectionFragment != null && collectionFragment.getView() != null) {
			collectionFragment.refresh();
		}
	}
}
