/*
 * Shows a list of advertisements as swipeable banner pages that loop and advance on their own.
 * setAds builds one view per ad into pageViews, and AdPagerAdapter hands those views to the pager.
 * With more than one ad, the list is padded with a copy of the last ad at the front and a copy of
 * the first ad at the end. A page listener jumps silently from a copy to its real page once
 * scrolling stops. autoScrollHandler advances one page every 4.5 seconds unless a scroll is in
 * progress. Closing an ad, or an ad finishing with mSnapshow set, records the ad as never to be
 * shown again and rebuilds pageViews without it.
 */
package com.velbeno.gifshow.homepage.wiget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.advertisement.AdCache;
import com.velbeno.gifshow.advertisement.AdHelper;
import com.velbeno.gifshow.advertisement.log.EventType;
import com.velbeno.gifshow.experiment.ExperimentConfig;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.model.AdType;
import com.velbeno.gifshow.model.Advertisement;
import com.velbeno.utility.ViewUtils;
import com.velbeno.utility.reflect.ReflectUtils;
import com.velbeno.widget.viewpager.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager extends ViewPager {

    /**
     * Pages in pager order. For N>1 ads it holds N+2 views: ads A,B,C give [C', A, B, C, A'],
     * where the primed entries are separate copy views.
     */
    public final List<View> pageViews = new ArrayList<>();
    /**
     * Looked up from the parent view in initLoopPages, so it stays null when only one ad was set.
     */
    PageIndicator pageIndicator;

    /**
     * The container passed to setAds; it is collapsed and hidden when the last remaining ad is
     * removed.
     */
    private View adContainer;

    private final AdPagerAdapter pagerAdapter = new AdPagerAdapter();
    /**
     * Set once the looping pages are built. It is cleared when a removal leaves a single ad, which
     * stops indicator updates and rescheduling in onPageSelected.
     */
    private boolean autoPlay;
    /**
     * Index into pageViews of the last selected page; it can point at a copy page at either end.
     */
    private int currentPage;
    /**
     * True for any scroll state other than idle; while it is true, auto-scroll steps are skipped.
     */
    private boolean scrolling;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerViewPager(Context context) {
        super(context);
    }

    /**
     * Inflates and binds the view for one ad. Both removal callbacks remove the page at
     * currentPage, which is the page the user is looking at.
     */
    private View createAdView(final Advertisement advertisement) {
        View adView;
        // The old layout is used when the experiment is off or the ad is a search ad; every other
        // case gets the new layout.
        if (!ExperimentConfig.isNewBannerStyleEnabled() || (advertisement != null && advertisement.mType != null && advertisement.mType == AdType.SEARCH)) {
            adView = ViewUtils.inflate(getContext(), R.layout.banner_advertisement);
        } else {
            adView = ViewUtils.inflate(getContext(), R.layout.banner_advertisement_new);
        }
        AdHelper.bindAdView(advertisement, (KwaiImageView) adView.findViewById(R.id.advertisement_image), new AdHelper.OnAdFinishListener() {
            @Override
            public final void onAdFinished() {
                if (advertisement.mSnapshow) {
                    MainApplication.getAdManager().unmarkDisplayed(advertisement);
                    AdCache adCache = MainApplication.getAdManager();
                    if (advertisement != null) {
                        adCache.mNeverDisplayIds.add(advertisement.mId);
                        // The never-display set is written back only if the stored bundle already
                        // exists; otherwise the change stays in memory in AdCache.
                        Bundle bundle = adCache.mBundleStore.getBundle("advertisement_bundle");
                        if (bundle != null) {
                            bundle.putSerializable("never_display", adCache.mNeverDisplayIds);
                            adCache.mBundleStore.edit().putBundle("advertisement_bundle", bundle).apply();
                        }
                    }
                    // A single-ad banner has nothing left to show, so its container is shrunk to
                    // height 1 and hidden.
                    if (pageViews.size() == 1) {
                        setAdapter(null);
                        pageViews.remove(0);
                        adContainer.getLayoutParams().height = 1;
                        adContainer.setVisibility(View.GONE);
                    } else if (pageViews.size() == 4) {
                        setAdapter(null);
                        pageViews.remove(currentPage);
                        pageViews.remove(0);
                        pageViews.remove(pageViews.size() - 1);
                        setAdapter(pagerAdapter);
                        pageIndicator.setVisibility(GONE);
                        autoScrollHandler.removeMessages(0);
                        autoPlay = false;
                    } else {
                        // The adapter is detached while pageViews changes, so the pager never
                        // reads a count different from the one it last saw.
                        setAdapter(null);
                        pageViews.remove(currentPage);
                        replaceEndCopy(currentPage);
                        setAdapter(pagerAdapter);
                        pageIndicator.setItemCount(pageViews.size() - 2);
                        autoScrollHandler.removeMessages(0);
                        setCurrentItem(currentPage, true);
                    }
                }
            }
        });
        // The close button runs the same removal as the finish path and also logs AD_CLOSE. The
        // view's context must be a GifshowActivity for that cast to succeed.
        ImageView imageView = (ImageView) adView.findViewById(R.id.close_btn);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainApplication.getAdManager().unmarkDisplayed(advertisement);
                AdCache adCache = MainApplication.getAdManager();
                if (advertisement != null) {
                    adCache.mNeverDisplayIds.add(advertisement.mId);
                    Bundle bundle = adCache.mBundleStore.getBundle("advertisement_bundle");
                    if (bundle != null) {
                        bundle.putSerializable("never_display", adCache.mNeverDisplayIds);
                        adCache.mBundleStore.edit().putBundle("advertisement_bundle", bundle).apply();
                    }
                }
                if (pageViews.size() == 1) {
                    setAdapter(null);
                    pageViews.remove(0);
                    adContainer.getLayoutParams().height = 1;
                    adContainer.setVisibility(View.GONE);
                } else if (pageViews.size() == 4) {
                    setAdapter(null);
                    pageViews.remove(currentPage);
                    pageViews.remove(0);
                    pageViews.remove(pageViews.size() - 1);
                    setAdapter(pagerAdapter);
                    pageIndicator.setVisibility(GONE);
                    autoScrollHandler.removeMessages(0);
                    autoPlay = false;
                } else {
                    setAdapter(null);
                    pageViews.remove(currentPage);
                    replaceEndCopy(currentPage);
                    setAdapter(pagerAdapter);
                    pageIndicator.setItemCount(pageViews.size() - 2);
                    autoScrollHandler.removeMessages(0);
                    setCurrentItem(currentPage, true);
                }
                AdHelper.logAdEvent(EventType.AD_CLOSE, ((GifshowActivity) view.getContext()).getUrl(), advertisement);
            }
        });
        // The close button is shown only for ads marked as skippable.
        imageView.setVisibility(advertisement.mCanSkip ? View.VISIBLE : View.GONE);
        // The tag lets replaceEndCopy build a fresh copy page for the same ad.
        adView.setTag(advertisement);
        return adView;
    }

    /**
     * After the real ad at index removed is taken out, rebuilds the end copy that showed it.
     */
    private void replaceEndCopy(int removed) {
        // A new view is built rather than reusing the real page, because a view can be attached to
        // only one parent. Example: [C', A, B, C, A'] minus A at index 1 gives [C', B, C, A'], and
        // the end copy becomes B'. Minus C at index 3 gives [C', A, B, A']; 3 equals size-1, so
        // the front copy becomes B'.
        if (removed == 1) {
            pageViews.set(pageViews.size() - 1, createAdView((Advertisement) pageViews.get(1).getTag()));
        } else if (removed == pageViews.size() - 1) {
            pageViews.set(0, createAdView((Advertisement) pageViews.get(pageViews.size() - 2).getTag()));
        }
    }

    /**
     * Builds the looping page list, attaches the page listener and starts auto-scroll. It must run
     * after the pager has a parent that contains the page_indicator view.
     */
    private void initLoopPages(List<Advertisement> list) {
        // Copies of the last and first ads at both ends let the pager wrap around.
        pageViews.add(createAdView(list.get(list.size() - 1)));
        for (Advertisement advertisement : list) {
            pageViews.add(createAdView(advertisement));
        }
        pageViews.add(createAdView(list.get(0)));
        pageIndicator = (PageIndicator) ((ViewGroup) getParent()).findViewById(R.id.page_indicator);
        pageIndicator.setScale(1.4f);
        pageIndicator.setItemCount(list.size());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int i) {
                currentPage = i;
                if (autoPlay) {
                    // Maps a pager index to an indicator index. With 3 ads (5 pages), index 0
                    // shows as 2, index 4 as 0 and index 2 as 1.
                    if (i == 0) {
                        pageIndicator.setPageIndex(pageViews.size() - 3);
                    } else if (i == pageViews.size() - 1) {
                        pageIndicator.setPageIndex(0);
                    } else {
                        pageIndicator.setPageIndex(i - 1);
                    }
                    // Every selection restarts the 4.5 second countdown, so a manual swipe also
                    // delays the next automatic step.
                    autoScrollHandler.removeMessages(0);
                    autoScrollHandler.sendEmptyMessageDelayed(0, 4500);
                }
            }

            @Override
            public final void onPageScrollStateChanged(int i) {
                scrolling = true;
                // State 0 is idle. Only after the settle animation ends does the pager jump,
                // without animation, from a copy page to the real page it mirrors: index 0 goes to
                // size-2, and size-1 goes to 1.
                if (i == 0) {
                    scrolling = false;
                    if (currentPage == 0) {
                        setCurrentItem(pageViews.size() - 2, false);
                    } else if (currentPage == pageViews.size() - 1) {
                        setCurrentItem(1, false);
                    }
                    if (autoPlay) {
                        autoScrollHandler.removeMessages(0);
                        autoScrollHandler.sendEmptyMessageDelayed(0, 4500);
                    }
                }
            }
        });
        autoPlay = true;
        autoScrollHandler.sendEmptyMessageDelayed(0, 4500);
    }

    /**
     * Fills the banner from ads and throws RuntimeException for a null or empty list or a null
     * container. pageViews is not cleared first, so each call appends to it.
     */
    public final void setAds(List<Advertisement> list, View view) {
        if (list == null || list.isEmpty() || view == null) {
            throw new RuntimeException("null or empty is invalid!");
        }
        adContainer = view;
        // One ad gets a single page, with no copies, no fixed-duration scroller and no
        // auto-scroll.
        if (list.size() == 1) {
            pageViews.add(createAdView(list.get(0)));
        } else {
            // Replace the pager's scroller to get a fixed page switch duration.
            ReflectUtils.setField(this, "mScroller", new FixedDurationScroller(getContext()));
            initLoopPages(list);
        }
        setAdapter(pagerAdapter);
        // Starts on index 1, the first real ad, skipping the front copy.
        if (list.size() > 1) {
            setCurrentItem(1);
        }
    }

    /**
     * Message 0 advances one page. It is posted with a 4.5 second delay from initLoopPages and
     * from both page listener callbacks.
     */
    public final Handler autoScrollHandler = new Handler() {
        private boolean firstLayoutDone;

        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // While a drag or settle is under way the step is dropped; the next idle state
                    // posts a new one.
                    if (!scrolling) {
                        if (!firstLayoutDone) {
                            // Clear the pager's first layout flag so the switch is animated.
                            ReflectUtils.setField(BannerViewPager.this, "mFirstLayout", Boolean.valueOf(false));
                            firstLayoutDone = true;
                        }
                        // Moving past the last real page lands on the end copy, which the idle
                        // callback then swaps for page 1.
                        setCurrentItem(currentPage + 1, true);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Ignores the duration the pager requests and always scrolls over 800 ms, so every page change
     * takes the same time.
     */
    public static final class FixedDurationScroller extends Scroller {
        private int scrollDuration = 800;

        public FixedDurationScroller(Context context) {
            super(context);
        }

        @Override
        public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.scrollDuration);
        }
    }

    /**
     * Serves pageViews directly; each page's key object is the View itself, which is why
     * isViewFromObject compares by identity.
     */
    public final class AdPagerAdapter extends PagerAdapter {
        @Override
        public final int getCount() {
            return pageViews.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public final int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE. On the next refresh the pager drops views no
            // longer in pageViews; the other views report their current index.
            int position = pageViews.indexOf(object);
            return position == -1 ? -2 : position;
        }
    }
}
