/*
 * Shows a paged dialog of share platforms. The list comes from setItems and is also stored in the
 * fragment arguments under "DataSource", so onCreateView can read it back when the dialog is
 * rebuilt. onViewCreated and configuration changes call updatePages. It splits the list into pages
 * of SharePlatformFragment grids, shows either the page indicator or the divider, and sizes the
 * pager. A list has to be supplied before the view is created, since updatePages reads
 * items.size().
 */
package com.velbeno.gifshow.share.forward;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.fragment.BaseDialogFragment;
import com.velbeno.gifshow.fragment.SafePagerAdapter;
import com.velbeno.gifshow.share.misc.SharePlatformGridItem;
import com.velbeno.utility.AnimationUtil;
import com.velbeno.utility.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享到第三方平台
 */
public final class SharePlatformDialog extends BaseDialogFragment {

    private ViewPager pager;
    private LinearLayout pageIndicator;
    private View divider;
    /**
     * Height of one grid row, taken from the inflated layout before updatePages changes it.
     */
    private int pageHeight;

    /**
     * Receives the tapped platform; when null, a tap only closes the dialog.
     */
    public SharePlatformFragment.OnPlatformClickListener listener;

    private List<SharePlatformGridItem> items;

    /**
     * Throws IllegalArgumentException unless the list is Serializable (an ArrayList passes), so it
     * can go into a Bundle. It reuses existing arguments or creates a new Bundle, and the list
     * held in the field and in the bundle is the same object.
     */
    public void setItems(List<SharePlatformGridItem> items) {
        if (!(items instanceof Serializable))
            throw new IllegalArgumentException("Must be Serializable List");
        this.items = items;
        if (getArguments() != null)
            getArguments().putSerializable("DataSource", (Serializable) this.items);
        else {
            Bundle args = new Bundle();
            args.putSerializable("DataSource", (Serializable) this.items);
            setArguments(args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View transp_area = inflater.inflate(AppResources.Layout2.forward, container, false);
        transp_area.findViewById(AppResources.Id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDetached() && view.getId() == AppResources.Id.cancel_button) {
                    dismiss();
                }
            }
        });
        // After the dialog is rebuilt the field is empty, so the list stored in the arguments
        // restores it; when the arguments hold a list, it replaces the field.
        if (getArguments() != null && getArguments().getSerializable("DataSource") != null) {
            items = (List<SharePlatformGridItem>) getArguments().getSerializable("DataSource");
        }

        pageIndicator = (LinearLayout) transp_area.findViewById(AppResources.Id.page_indicator);
        divider = transp_area.findViewById(AppResources.Id.alert_dialog_indicator_divider);
        pager = (ViewPager) transp_area.findViewById(AppResources.Id.pager);
        pageHeight = pager.getLayoutParams().height;
        return transp_area;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog or its window can be absent, and then no slide animation is set.
        Window window = getDialog()== null? null :getDialog().getWindow();
        if (window!=null) window.setWindowAnimations(AppResources.Style.Theme_SlideOut);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs pager, pageIndicator, divider and items, all set in onCreateView.
        updatePages();
        AnimationUtil.animateIn(view, view.findViewById(AppResources.Id.cancel_button));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the pages because the page shape depends on orientation.
        updatePages();
    }

    private void updatePages() {
        int pageColumns;
        int pageRows;
        // Landscape gives 6×1 pages, portrait gives 4×2 pages.
        boolean isTablet = DisplayUtils.isLandscape(getActivity());
        if (isTablet) {
            pageColumns = 6;
            pageRows = 1;
        } else {
            pageColumns = 4;
            pageRows = 2;
        }
        // Clears old dots so each page built below adds exactly one.
        pageIndicator.removeAllViews();
        List<Fragment> fragments = new ArrayList<>();
        // With 13 items in landscape the pages are [0,6), [6,12) and [12,13), giving 3 fragments
        // and 3 dots.
        for (int i = 0; i < items.size(); i += pageColumns * pageRows) {
            SharePlatformFragment fragment = new SharePlatformFragment();
            List<SharePlatformGridItem> subItems = items
                    .subList(i, i + pageColumns * pageRows > items.size() ? items.size() : i + pageColumns * pageRows);
            // The grid is built later in the fragment's onCreateView, so the data goes into the
            // adapter now and setAdapter below only runs if the grid already exists.
            fragment.platformAdapter.clear();
            fragment.platformAdapter.addAll(subItems);
            if (null != fragment.platformsGrid) {
                fragment.platformsGrid.setAdapter(fragment.platformAdapter);
            }
            // Forwards the tap, then closes the dialog; an exception from dismiss is printed
            // rather than thrown.
            fragment.listener = new SharePlatformFragment.OnPlatformClickListener() {
                @Override
                public void onPlatformClick(SharePlatformGridItem item, int position) {
                    if (!isDetached()) {
                        if (null != listener) {
                            listener.onPlatformClick(item, position);
                        }
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            fragments.add(fragment);
            pageIndicator.addView(DisplayUtils.inflate(pageIndicator,
                    AppResources.Layout2.layout_page_indicator));
        }
        // Guarded because an empty list adds no dot, so there is no child 0.
        if (!items.isEmpty())
            pageIndicator.getChildAt(0).setBackgroundResource(AppResources.Drawable2.background_page_status_selected);
        pageIndicator.setVisibility(fragments.size() <= 1 ? View.GONE : View.VISIBLE);
        // The divider is shown only when the indicator is hidden, so exactly one of the two is
        // visible.
        divider.setVisibility(pageIndicator.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        pager.setAdapter(new PlatformPagerAdapter(getChildFragmentManager(), fragments));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the dot at the new page and resets all the others.
                for (int j = 0; j < pageIndicator.getChildCount(); j++) {
                    pageIndicator.getChildAt(j).setBackgroundResource(j == position
                            ? AppResources.Drawable2.background_page_status_selected
                            : AppResources.Drawable2.background_page_status_normal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Rows = min(pageRows, ceil(items/columns)); 13 items in landscape give min(1,3)=1 row,
        // and 5 in portrait give min(2,2)=2 rows.
        pager.getLayoutParams().height =
                (int) (pageHeight * Math.min(pageRows, Math.ceil(items.size() * 1f / pageColumns)));
    }

    /**
     * Copies the page list; getItem(i) returns the i-th page.
     */
    private final class PlatformPagerAdapter extends SafePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        PlatformPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            fragments.addAll(fragmentList);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
