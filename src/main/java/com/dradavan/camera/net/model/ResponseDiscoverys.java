package com.dradavan.camera.net.model;

import com.dradavan.camera.data.model.DiscoveryEntry;

import java.util.List;

/**
 * The "data" of a /media/discover answer: the published media, newest first.
 */
public class ResponseDiscoverys {
	public List<DiscoveryEntry> mediaList;
}
