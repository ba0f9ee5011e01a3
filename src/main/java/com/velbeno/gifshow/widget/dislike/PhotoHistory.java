/*
 * Remembers shown items in two static lists, live streams by liveKey and other photos by photoId;
 * containsPhoto checks the matching list with the same key. Entries are never removed and repeats
 * are stored again.
 */
package com.velbeno.gifshow.widget.dislike;

import com.velbeno.gifshow.entity.QPhoto;

import java.util.ArrayList;
import java.util.List;

public final class PhotoHistory {
	private static final List<String> idList = new ArrayList<>();
	private static final List<String> liveKeyList = new ArrayList<>();

	public static void addPhoto(QPhoto photo) {
		if (photo.isLiveStream()) {
			String liveKey = photo.entity.liveKey;
			liveKeyList.add(liveKey);
		} else
			addId(photo.entity.photoId);
	}

	public static void addId(String id) {
		idList.add(id);
	}

	public static boolean containsPhoto(QPhoto photo) {
		return photo.isLiveStream() ?
				liveKeyList.contains(photo.entity.liveKey) :
				idList.contains(photo.entity.photoId);
	}
}
