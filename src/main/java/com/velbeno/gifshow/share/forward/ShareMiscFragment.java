/*
 * Shows one page of share targets as a grid. The owning dialog fills adapter and sets listener
 * before this fragment's view exists. onCreateView then attaches the adapter and sets the column
 * count and height by orientation. Each cell's tap reports its item and its index within this page
 * to listener.
 */
package com.velbeno.gifshow.share.forward;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbeno.gifshow.adapter.ListBaseAdapter;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.share.misc.ShareItem;
import com.velbeno.utility.DisplayUtils;

public final class ShareMiscFragment extends Fragment {

    public interface OnItemClickListener {
        void onItemClick(ShareItem item, int position);
    }

    /**
     * Created with the fragment so the dialog can fill it before onCreateView runs.
     */
    ShareItemAdapter adapter = new ShareItemAdapter();

    GridView gridView;
    OnItemClickListener listener;

    final class ShareItemAdapter extends ListBaseAdapter<ShareItem> {

        @Override
        public long getItemId(int position) {
            // The id is the index within this page, not within the full list.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ShareItem item = getItem(position);

            // A recycled cell is reused; a new one is inflated only when none is given.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(AppResources.Layout2.forward_grid_item, parent, false);
            }
            // A null item leaves the cell as it is.
            if (item != null) {
                ImageView iconImage = (ImageView) view.findViewById(AppResources.Id.share_to_button);
                TextView textView = (TextView) view.findViewById(AppResources.Id.share_to_text);
                iconImage.setBackgroundDrawable(item.icon);
                textView.setText(item.packageName);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored once the fragment is detached or when no listener is
                        // set.
                        if (!isDetached() && null != listener) {
                            listener.onItemClick(item, position);
                        }
                    }
                });
            }
            return view;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = (GridView) inflater.inflate(AppResources.Layout2.forward_paltforms_grid, container, false);
        gridView.setAdapter(adapter);
        // Runs after gridView is assigned, because updateColumns sets its column count and layout
        // height.
        updateColumns();
        return gridView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateColumns();
    }

    private void updateColumns() {
        // Landscape uses 6 columns with a 150dp height, portrait uses 4 columns with a 300dp
        // height, converted to pixels.
        if (DisplayUtils.isLandscape(getActivity())) {
            gridView.setNumColumns(6);
            gridView.getLayoutParams().height = DisplayUtils.dip2px(MainApplication.getInstance(), 150f);
        } else {
            gridView.setNumColumns(4);
            gridView.getLayoutParams().height = DisplayUtils.dip2px(MainApplication.getInstance(), 300f);
        }
    }
    
}
