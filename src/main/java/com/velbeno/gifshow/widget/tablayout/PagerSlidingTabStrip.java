package com.velbeno.gifshow.widget.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbeno.gifshow.widget.IconifyRadioButton;

/**
 * The tab strip above a ViewPager. Its adapter hands it one TabView per page; tapping a tab shows
 * its page, and the selected tab follows the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Tabs as wide as their content, the strip scrolling when they do not fit.
     */
    public static final int MODE_SCROLLABLE = 0;
    /**
     * Tabs sharing the strip's width.
     */
    public static final int MODE_FIXED = 1;

    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int mode = MODE_SCROLLABLE;
    private final java.util.List<Integer> tabPositions = new java.util.ArrayList<>();

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFillViewport(true);
        this.setHorizontalScrollBarEnabled(false);
        this.tabsContainer = new LinearLayout(context);
        this.tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(this.tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getTabsContainer() {
        return this.tabsContainer;
    }

    public void setTabGravity(int gravity) {
        this.tabsContainer.setGravity(gravity);
    }

    /**
     * @param mode MODE_SCROLLABLE or MODE_FIXED
     */
    public void setMode(int mode) {
        this.mode = mode;
        this.notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new PageListener());
        this.notifyDataSetChanged();
    }

    /**
     * Builds the tabs again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        this.tabsContainer.removeAllViews();
        this.tabPositions.clear();
        PagerAdapter adapter = this.viewPager == null ? null : this.viewPager.getAdapter();
        if (!(adapter instanceof TabView.TabProvider)) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final TabView tab = ((TabView.TabProvider) adapter).getTabView(i);
            // A tab given as text alone is shown as a plain text view.
            if (tab != null && tab.view == null && tab.text != null) {
                TextView textView = new TextView(this.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setText(tab.text);
                tab.view = textView;
            }
            if (tab == null || tab.view == null) {
                continue;
            }
            if (tab.view.getParent() != null) {
                ((ViewGroup) tab.view.getParent()).removeView(tab.view);
            }
            final int position = i;
            tab.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tab.clickListener != null) {
                        tab.clickListener.onClick(v);
                    }
                    PagerSlidingTabStrip.this.viewPager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams params = this.mode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            this.tabsContainer.addView(tab.view, params);
            this.tabPositions.add(position);
        }
        this.selectTab(this.viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        int index = this.tabPositions.indexOf(position);
        for (int i = 0; i < this.tabsContainer.getChildCount(); i++) {
            this.tabsContainer.getChildAt(i).setSelected(i == index);
        }
        View selected = index < 0 ? null : this.tabsContainer.getChildAt(index);
        if (selected != null) {
            this.smoothScrollTo(selected.getLeft() - (this.getWidth() - selected.getWidth()) / 2, 0);
        }
    }

    private final class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            for (TabView tab : tabs()) {
                tab.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            for (TabView tab : tabs()) {
                tab.onPageSelected(position);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            for (TabView tab : tabs()) {
                tab.onPageScrollStateChanged(state);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        private java.util.List<TabView> tabs() {
            java.util.List<TabView> tabs = new java.util.ArrayList<>();
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter instanceof TabView.TabProvider) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    TabView tab = ((TabView.TabProvider) adapter).getTabView(i);
                    if (tab != null) {
                        tabs.add(tab);
                    }
                }
            }
            return tabs;
        }
    }

    /**
     * One tab: its id, its title and the view shown in the strip. A tab that listens to the pager
     * (e.g. to change its look when selected) overrides the page callbacks.
     */
    public static class TabView {
        public final String id;
        public String title;
        public CharSequence text;
        public View view;
        /**
         * Told when the tab is tapped, before its page shows.
         */
        public View.OnClickListener clickListener;

        public TabView(String id, View view) {
            this.id = id;
            this.title = id;
            this.view = view;
        }

        /**
         * A tab shown as its text alone; the strip makes its view.
         */
        public TabView(String id, CharSequence text) {
            this.id = id;
            this.title = id;
            this.text = text;
        }

        public void setTextColor(int color) {
            if (this.view instanceof TextView) {
                ((TextView) this.view).setTextColor(color);
            } else if (this.view instanceof IconifyRadioButton) {
                ((IconifyRadioButton) this.view).setTextColor(color);
            }
        }

        /**
         * The small triangle under a home tab that has a menu, or null for other tabs.
         */
        public View getNavTriangle() {
            return this.view instanceof IconifyRadioButton ? ((IconifyRadioButton) this.view).getNavTriangle() : null;
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }

        /**
         * The pager adapter that gives the strip its tabs.
         */
        public interface TabProvider {
            TabView getTabView(int index);

            String getTabId(int index);
        }
    }
}
