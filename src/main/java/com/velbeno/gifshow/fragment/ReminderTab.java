/*
 * Builds one reminder tab for a PagerSlidingTabStrip: a radio button with a left icon, plus a
 * badge icon. On page changes the selected tab shows its title, checked state and side padding,
 * while the others show the icon alone. setIconVisible turns the badge on for a positive count,
 * and tapping a tab that is already selected forwards the tap to the host fragment's action bar.
 */
package com.velbeno.gifshow.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.widget.tablayout.PagerSlidingTabStrip;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ViewUtils;

final class ReminderTab extends PagerSlidingTabStrip.TabView implements ViewPager.OnPageChangeListener {
    final ReminderTabHostFragment fragment;
    private final View iconView;
    private final RadioButton radioButton;

    static ReminderTab create(ReminderTabHostFragment fragment, String id, int titleRes, int drawableRes) {
        Context context = fragment.getContext();
        ReminderTab dest = new ReminderTab(fragment, id, ViewUtils.inflate(new LinearLayout(context), AppResources.Layout2.reminder_tab_view), drawableRes);
        // The title is stored for onPageSelected, and set on the root view only when that root is
        // a TextView.
        dest.text = context.getResources().getText(titleRes);
        if (dest.view instanceof TextView) {
            ((TextView) dest.view).setText(dest.text);
        }
        return dest;
    }

    private ReminderTab(ReminderTabHostFragment fragment, String id, View view, int drawableRes) {
        super(id, view);
        this.fragment = fragment;
        this.iconView = view.findViewById(AppResources.Id.irb_iconify);
        this.radioButton = (RadioButton) view.findViewById(AppResources.Id.irb_radioButton);
        this.radioButton.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        this.clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Tapping the current tab does not reselect it but clicks the host's action bar.
                if (ReminderTab.this.isSelected()) {
                    ReminderTab.this.fragment.mActionBar.performClick();
                }
            }
        };
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Selection comes from the host's current tab id, not from position, so each tab's
        // listener updates only itself. The selected tab gets 6dp left and 12dp right padding
        // around its title.
        if (isSelected()) {
            this.radioButton.setText(this.text);
            this.radioButton.setChecked(true);
            this.radioButton.setPadding(DisplayUtils.dpToPx(this.fragment.getContext(), 6.0f), 0, DisplayUtils.dpToPx(this.fragment.getContext(), 12.0f), 0);
            return;
        }
        this.radioButton.setText("");
        this.radioButton.setChecked(false);
        this.radioButton.setPadding(0, 0, 0, 0);
    }

    final boolean isSelected() {
        // Compares this tab's id with the host's current tab id using ==.
        return this.id == this.fragment.getCurrentTabId();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    final void setIconVisible(int count) {
        int visibility;
        View view = this.iconView;
        // A count of 0 or below makes the badge GONE (8); any positive count makes it VISIBLE (0).
        if (count > 0) {
            visibility = 0;
        } else {
            visibility = 8;
        }
        view.setVisibility(visibility);
    }
}
