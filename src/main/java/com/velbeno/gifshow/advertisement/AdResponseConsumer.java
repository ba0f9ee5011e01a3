/*
 * Rx consumer for an ads response. It groups the advertisements by mType, stores the map as
 * "advertisement_map" in the "advertisement_bundle" and starts downloading their images. The
 * in-memory ads change only when the download callback later calls loadFromCache, and that never
 * happens if no image needs downloading.
 */
package com.velbeno.gifshow.advertisement;

import android.os.Bundle;

import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.gifshow.model.response.AdsResponse;
import com.velbeno.utility.preference.PreferenceStore;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;

public final class AdResponseConsumer implements Consumer {
    final AdCache adCache;

    public AdResponseConsumer(AdCache adCache) {
        this.adCache = adCache;
    }

    @Override
    public final void accept(Object response) throws Exception {
        AdsResponse adsResponse = (AdsResponse) response;
        PreferenceStore bundleStore = PreferenceStore.get(this.adCache.mContext, "advertisement");
        Bundle bundle = bundleStore.getBundle("advertisement_bundle");
        if (bundle == null) {
            // A new bundle is made only when none is stored; otherwise "display_records" and
            // "never_display" stay next to the new map.
            bundle = new Bundle();
        }
        HashMap adsByType = new HashMap();
        for (Advertisement advertisement : adsResponse.mAdvertisements) {
            ArrayList ads = (ArrayList) adsByType.get(advertisement.mType);
            if (ads == null) {
                ads = new ArrayList();
                adsByType.put(advertisement.mType, ads);
            }
            ads.add(advertisement);
        }
        bundle.putSerializable("advertisement_map", adsByType);
        bundleStore.edit().putBundle("advertisement_bundle", bundle).apply();
        AdHelper.downloadAdResources(adsResponse.mAdvertisements);
    }
}
