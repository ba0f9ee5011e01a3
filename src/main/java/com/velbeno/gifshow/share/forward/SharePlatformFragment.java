/*
 * Shows one page of share platforms as a grid of icon-and-label cells. The owning dialog fills
 * platformAdapter and sets listener before the view is built. onCreateView picks a two-grid layout
 * or a single grid from sectioned, and updateColumns sets columns and sizes for the chosen layout.
 * Disabled platforms are dimmed and take no tap, and an enabled tap reports the item and its index
 * within this page.
 */
package com.velbeno.gifshow.share.forward;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbeno.gifshow.adapter.ListBaseAdapter;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.share.misc.SharePlatformGridItem;
import com.velbeno.utility.DisplayUtils;

/**
 * 分享到第三方平台
 */
public final class SharePlatformFragment extends Fragment {

    public interface OnPlatformClickListener {
        void onPlatformClick(SharePlatformGridItem item, int position);
    }

    /**
     * Package-visible so the dialog can fill it and read platformsGrid before and after
     * onCreateView.
     */
    PlatformGridAdapter platformAdapter = new PlatformGridAdapter();
    private PlatformGridAdapter otherAdapter = new PlatformGridAdapter();
    GridView platformsGrid;
    private GridView otherGrid;
    /**
     * Stores the column count last applied by updateColumns.
     */
    private int columnCount;
    private int otherColumnCount;

    OnPlatformClickListener listener;
    private boolean sectioned;
    private boolean selected = false;

    final class PlatformGridAdapter extends ListBaseAdapter<SharePlatformGridItem> {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final SharePlatformGridItem item = getItem(position);

            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(AppResources.Layout2.forward_grid_item, parent, false);
            }
            if (item != null) {
                ImageView iconImage = (ImageView) view.findViewById(AppResources.Id.share_to_button);
                TextView textView = (TextView) view.findViewById(AppResources.Id.share_to_text);
                // Icon and label come from the item's resource id and text.
                iconImage.setBackgroundResource(item.mIconId);
                textView.setText(item.mText);
                if (sectioned || selected)
                    iconImage.setSelected(true);

                iconImage.setSelected(true);
                // A disabled item turns off both the icon and the cell and fades the label to 40%
                // opacity. The enabled branch resets all three because a recycled cell may have
                // shown a disabled item before.
                if (!item.mEnable) {
                    iconImage.setEnabled(false);
                    view.setEnabled(false);
                    textView.setAlpha(0.4f);
                } else {
                    iconImage.setEnabled(true);
                    view.setEnabled(true);
                    textView.setAlpha(1f);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isDetached() && null != listener) {
                                // The position is the index inside this page's adapter.
                                listener.onPlatformClick(item, position);
                            }
                        }
                    });
                }
            }
            return view;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result;
        if (sectioned) {
            result = inflater.inflate(AppResources.Layout2.forward_platforms_and_other_grid, container, false);
            platformsGrid = (GridView) result.findViewById(AppResources.Id.platforms);
            platformsGrid.setAdapter(platformAdapter);
            otherGrid = (GridView) result.findViewById(AppResources.Id.other);
            // With no platform items, the line separating the two grids is hidden.
            if (platformAdapter.getCount() == 0) {
                result.findViewById(AppResources.Id.divider_line).setVisibility(View.GONE);
            }
            otherGrid.setAdapter(otherAdapter);
            updateColumns();
        } else {
            platformsGrid = (GridView) inflater.inflate(AppResources.Layout2.forward_paltforms_grid, container, false);
            platformsGrid.setAdapter(platformAdapter);
            updateColumns();
            result = platformsGrid;
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateColumns();
    }

    private void updateColumns() {
        if (sectioned) {
            // In the two-grid layout each grid is one row holding all its items: 3 items give 3
            // columns, an 80dp-per-column width of 240dp, and 50dp column cells, all converted to
            // pixels.
            columnCount = platformAdapter.getCount();
            platformsGrid.setNumColumns(columnCount);
            platformsGrid.getLayoutParams().height = AbsListView.LayoutParams.WRAP_CONTENT;
            platformsGrid.getLayoutParams().width = DisplayUtils.dip2px(MainApplication.getInstance(), 80f) * columnCount;
            platformsGrid.setColumnWidth(DisplayUtils.dip2px(MainApplication.getInstance(), 50f));

            otherColumnCount = otherAdapter.getCount();
            otherGrid.setNumColumns(otherColumnCount);
            otherGrid.getLayoutParams().height = AbsListView.LayoutParams.WRAP_CONTENT;
            otherGrid.getLayoutParams().width = DisplayUtils.dip2px(MainApplication.getInstance(), 80f) * otherColumnCount;
            otherGrid.setColumnWidth(DisplayUtils.dip2px(MainApplication.getInstance(), 50f));
        } else {
            // The single grid uses 6 columns at 150dp in landscape and 4 columns at 300dp in
            // portrait, the same values as the misc share page.
            if (DisplayUtils.isLandscape(getActivity())) {
                platformsGrid.setNumColumns(6);
                platformsGrid.getLayoutParams().height = DisplayUtils.dip2px(MainApplication.getInstance(), 150f);
                columnCount = 6;
            } else {
                platformsGrid.setNumColumns(4);
                platformsGrid.getLayoutParams().height = DisplayUtils.dip2px(MainApplication.getInstance(), 300f);
                columnCount = 4;
            }
        }
    }
}
