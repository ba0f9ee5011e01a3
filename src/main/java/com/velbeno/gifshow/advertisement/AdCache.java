/*
 * Keeps advertisements grouped by AdType together with a display count per ad id, the ids handed
 * out so far per type, and a never-display set. loadFromCache must run first, because it opens the
 * "advertisement" PreferenceStore into mBundleStore and getDisplayableAds writes counts through
 * that store. loadFromCache restores the ad map, counts and never-display ids from the stored
 * bundle, dropping records for ads that are no longer present. getDisplayableAds filters one
 * type's ads and marks each returned ad, and unmarkDisplayed lets a marked ad be returned again.
 */
package com.velbeno.gifshow.advertisement;

import android.content.Context;
import android.os.Bundle;

import com.velbeno.gifshow.model.AdType;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.utility.preference.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class AdCache {
    /**
     * Replaced as a whole when loadFromCache finds a stored map.
     */
    private final HashMap<AdType, ArrayList<Advertisement>> mAdsByType = new HashMap();
    public PreferenceStore mBundleStore;
    final Context mContext;
    /**
     * Persisted under "display_records" each time an ad is returned.
     */
    private final HashMap<Long, Integer> mDisplayCounts = new HashMap();
    /**
     * Ids in these sets are skipped by getDisplayableAds until unmarkDisplayed removes them; the
     * shown code never writes them to the bundle.
     */
    private final HashMap<AdType, HashSet<Long>> mDisplayedIdsByType = new HashMap();
    /**
     * Filled by loadFromCache from "never_display", keeping only ids of ads currently in the map.
     */
    public final HashSet<Long> mNeverDisplayIds = new HashSet();

    public AdCache(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the ads of one type that are unmarked, inside their time window, not blocked, under
     * their display limit and with a cached image. Each returned ad is marked and counted, so a
     * second call returns none of them until they are unmarked. With no ads, or none passing, it
     * returns the shared immutable empty list.
     */
    public final List<Advertisement> getDisplayableAds(AdType adType) {
        ArrayList<Advertisement> mAdvertiseMents = this.mAdsByType.get(adType);
        if (mAdvertiseMents == null || mAdvertiseMents.isEmpty()) {
            return Collections.emptyList();
        }
        List<Advertisement> displayableAdvertisements = new ArrayList();
        for (Advertisement ad : mAdvertiseMents) {
            boolean displayable = false;
            // Looks up by the ad's own mType, which equals adType for maps built by grouping on
            // mType.
            HashSet<Long> displayedIds = this.mDisplayedIdsByType.get(ad.mType);
            boolean displayed = displayedIds != null && displayedIds.contains(Long.valueOf(ad.mId));
            if (!displayed) {
                long currentTimeMillis = System.currentTimeMillis();
                // Both ends of the window are inclusive.
                boolean inTimeRange = ad.mStartTime <= currentTimeMillis && ad.mEndTime >= currentTimeMillis;
                if (inTimeRange && !this.mNeverDisplayIds.contains(Long.valueOf(ad.mId))) {
                    Integer displayCount = this.mDisplayCounts.get(Long.valueOf(ad.mId));
                    // A missing count means zero displays, so an ad with mDisplayTimes 0 is still
                    // shown once: its count becomes 1, and from then on 1 >= 0 blocks it.
                    boolean displayTimesReached = displayCount != null && displayCount.intValue() >= ad.mDisplayTimes;
                    // Needs a gif or jpg image with at least one url, already downloaded to its
                    // per-ad cache file.
                    displayable = !displayTimesReached && AdHelper.hasValidImage(ad) && AdHelper.isImageCached(ad);
                }
            }
            if (displayable) {
                displayableAdvertisements.add(ad);
                if (!this.mDisplayedIdsByType.containsKey(ad.mType)) {
                    this.mDisplayedIdsByType.put(ad.mType, new HashSet());
                }
                this.mDisplayedIdsByType.get(ad.mType).add(Long.valueOf(ad.mId));
                Integer displayCount = this.mDisplayCounts.get(Long.valueOf(ad.mId));
                // Example: a stored count of 2 becomes 3, so an ad with mDisplayTimes 3 is refused
                // from the next call on.
                this.mDisplayCounts.put(Long.valueOf(ad.mId), Integer.valueOf(displayCount == null ? 1 : displayCount.intValue() + 1));
                Bundle bundle = this.mBundleStore.getBundle("advertisement_bundle");
                // Counts are saved only into a bundle that already exists; without one they stay
                // in memory only.
                if (bundle != null) {
                    bundle.putSerializable("display_records", this.mDisplayCounts);
                    this.mBundleStore.edit().putBundle("advertisement_bundle", bundle).apply();
                }
            }
        }
        if (displayableAdvertisements.isEmpty()) {
            return Collections.emptyList();
        }
        return displayableAdvertisements;
    }

    public final void unmarkDisplayed(Advertisement advertisement) {
        // Does nothing for a null ad or for a type that has never been marked.
        if (advertisement != null && this.mDisplayedIdsByType.containsKey(advertisement.mType)) {
            this.mDisplayedIdsByType.get(advertisement.mType).remove(Long.valueOf(advertisement.mId));
        }
    }

    public final void loadFromCache() {
        // Sets mBundleStore, which getDisplayableAds needs before it can return any ad.
        this.mBundleStore = PreferenceStore.get(this.mContext, "advertisement");
        Bundle bundle = this.mBundleStore.getBundle("advertisement_bundle");
        if (bundle != null) {
            HashMap advertisementMap = null;
            HashMap records = null;
            try {
                advertisementMap = (HashMap) bundle.getSerializable("advertisement_map");
                records = (HashMap) bundle.getSerializable("display_records");
            } catch (Exception e) {
                this.mBundleStore.edit().clear().apply();
            }
            if (advertisementMap != null) {
                this.mAdsByType.clear();
                this.mAdsByType.putAll(advertisementMap);
            }
            // Counts are cleared even when no records are stored.
            this.mDisplayCounts.clear();
            if (records != null) {
                // Keep only the records of advertisements that are still cached.
                HashMap cachedCounts = new HashMap();
                // Prunes stale records: a stored count for id 7 is dropped unless some cached list
                // holds an ad with id 7.
                for (List<Advertisement> ads : this.mAdsByType.values()) {
                    for (Advertisement ad : ads) {
                        Integer count = (Integer) records.get(Long.valueOf(ad.mId));
                        if (count != null) {
                            cachedCounts.put(Long.valueOf(ad.mId), count);
                        }
                    }
                }
                this.mDisplayCounts.putAll(cachedCounts);
            }
            this.mNeverDisplayIds.clear();
            try {
                // Read in its own try block, so a bad never-display entry leaves the set empty
                // without touching the ads or the counts.
                HashSet never = (HashSet) bundle.getSerializable("never_display");
                if (never != null) {
                    HashSet cachedNeverIds = new HashSet();
                    for (List<Advertisement> ads : this.mAdsByType.values()) {
                        for (Advertisement ad : ads) {
                            if (never.contains(Long.valueOf(ad.mId))) {
                                cachedNeverIds.add(Long.valueOf(ad.mId));
                            }
                        }
                    }
                    this.mNeverDisplayIds.addAll(cachedNeverIds);
                }
            } catch (Exception e) {
            }
        }
    }
}
