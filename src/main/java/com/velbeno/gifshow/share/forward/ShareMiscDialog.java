/*
 * Shows a paged dialog of share targets. onCreate loads the target list once, and onCreateView
 * finds the pager and page-indicator views and records the pager's layout height. onViewCreated
 * and every configuration change then call updatePages. updatePages cuts the list into pages, each
 * shown by its own ShareMiscFragment with one indicator dot, and sizes the pager to the rows in
 * use. A tap on any page goes to the public listener and then closes the dialog, so items must be
 * loaded and the views found before updatePages runs.
 */
package com.velbeno.gifshow.share.forward;

import android.app.Dialog;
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
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.fragment.BaseDialogFragment;
import com.velbeno.gifshow.fragment.SafePagerAdapter;
import com.velbeno.gifshow.share.misc.ShareItem;
import com.velbeno.gifshow.share.misc.ShareTargetQuery;
import com.velbeno.utility.AnimationUtil;
import com.velbeno.utility.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class ShareMiscDialog extends BaseDialogFragment {

    private ViewPager pager;
    private LinearLayout pageIndicator;
    /**
     * Height of one grid row, taken from the inflated layout; updatePages multiplies it by the
     * number of rows shown.
     */
    private int pageHeight;

    /**
     * Receives the tapped item; when null, a tap only closes the dialog.
     */
    public ShareMiscFragment.OnItemClickListener listener;

    private List<ShareItem> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read by every later updatePages call, so it has to be set here before the view is built.
        items = ShareTargetQuery.queryShareTargets(MainApplication.getInstance());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        super.onActivityCreated(savedInstanceState);
        Window window = dialog == null ? null : dialog.getWindow();
        // The dialog or its window can be absent, and then no slide animation is set.
        if (window != null) window.setWindowAnimations(AppResources.Style.Theme_SlideOut);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View transp_area = inflater.inflate(AppResources.Layout2.forward, container, false);
        transp_area.findViewById(AppResources.Id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDetached()) {
                    dismiss();
                }
            }
        });

        pageIndicator = (LinearLayout) transp_area.findViewById(AppResources.Id.page_indicator);
        pager = (ViewPager) transp_area.findViewById(AppResources.Id.pager);
        // Read from the freshly inflated layout, before updatePages overwrites the same layout
        // height.
        pageHeight = pager.getLayoutParams().height;
        return transp_area;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on pager and pageIndicator, which onCreateView has just assigned.
        updatePages();
        AnimationUtil.animateIn(view, view.findViewById(AppResources.Id.cancel_button));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds all pages because the page shape changes with orientation.
        updatePages();
    }

    private void updatePages() {
        int pageColumns;
        int pageRows;
        // Landscape gives 6×1 pages (6 items each), portrait gives 4×2 pages (8 items each).
        boolean isTablet = DisplayUtils.isLandscape(getActivity());
        if (isTablet) {
            pageColumns = 6;
            pageRows = 1;
        } else {
            pageColumns = 4;
            pageRows = 2;
        }
        // Drops the dots from an earlier call so the dot count matches the pages built below.
        pageIndicator.removeAllViews();
        List<Fragment> fragments = new ArrayList<>();
        // With 11 items in portrait, the steps are i=0 giving subList(0,8) and i=8 giving
        // subList(8,11) clipped to the size, so 2 pages and 2 dots.
        for (int i = 0; i < items.size(); i += pageColumns * pageRows) {
            ShareMiscFragment fragment = new ShareMiscFragment();
            List<ShareItem> subItems = items
                    .subList(i, i + pageColumns * pageRows > items.size() ? items.size() : i + pageColumns * pageRows);
            // The fragment is new and its grid does not exist until its own onCreateView, so the
            // adapter is filled now and attached there; the branch below only covers a grid that
            // already exists.
            fragment.adapter.clear();
            fragment.adapter.addAll(subItems);
            if (null != fragment.gridView) {
                fragment.gridView.setAdapter(fragment.adapter);
            }
            // Forwards the tap, then closes the dialog; an exception from dismiss is printed
            // rather than thrown.
            fragment.listener = new ShareMiscFragment.OnItemClickListener() {
                @Override
                public void onItemClick(ShareItem item, int position) {
                    if (!isDetached()) {
                        if (null != listener) {
                            listener.onItemClick(item, position);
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
        // With no items no dot was added, so getChildAt(0) is only called when a list exists.
        if (!items.isEmpty()) {
            pageIndicator.getChildAt(0).setBackgroundResource(AppResources.Drawable2.background_page_status_selected);
        }
        // Dots are hidden for zero or one page.
        pageIndicator.setVisibility(fragments.size() <= 1 ? View.GONE : View.VISIBLE);
        pager.setAdapter(new MiscPagerAdapter(getChildFragmentManager(), fragments));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Marks the dot at the selected page and resets all the others.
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
        // Rows shown = min(pageRows, ceil(items/columns)); 3 items in portrait give ceil(0.75)=1
        // row, 11 give min(2,3)=2 rows, and an empty list gives height 0.
        pager.getLayoutParams().height =
                (int) (pageHeight * Math.min(pageRows, Math.ceil(items.size() * 1f / pageColumns)));
    }

    /**
     * Keeps its own copy of the page list; position i is the i-th page in order.
     */
    private final class MiscPagerAdapter extends SafePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        MiscPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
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
