/*
 * Callback that hands a list of loaded search banner advertisements to its receiver.
 */
package com.velbeno.gifshow.search;

import com.velbeno.gifshow.model.Advertisement;

import java.util.List;

public interface SearchAdvertisementListener {
	void onAdvertisementsLoaded(List<Advertisement> advertisements);
}
