/*
 * Shows the frames of a video buffer in a grid where the user unchecks frames, and returns the
 * unchecked indices as the "filter" extra. onCreate opens the buffer from the "buffer_file" path
 * and marks every frame checked except those in the incoming filter. onItemClick toggles a frame's
 * entry in the adapter's checked array but refuses a tap that would leave no frame checked. The
 * done button gathers the unchecked indices and then falls through to the close button's finish.
 * onDestroy recycles the drawables still shown in the grid.
 */
package com.velbeno.gifshow.activity.preview;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.velbeno.gifshow.AppResources.AnimRes;
import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.Layout2;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.adapter.ImageGridAdapter;
import com.velbeno.gifshow.media.buffer.BufferFactory;
import com.velbeno.gifshow.media.buffer.VideoBuffer;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.drawable.RecyclableDrawable;

import java.util.Arrays;

public class BitmapPickerActivity extends GifshowActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView gridView;
	private VideoBuffer buffer;
	private ImageGridAdapter adapter;
	/**
	 * Indices of frames that were unchecked when the activity opened, taken from the intent; may
	 * be null, and onClick compares the new set against it.
	 */
	private int[] filter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout2.activity_bitmap_picker);
		KwaiActionBar actionBar = (KwaiActionBar) findViewById(Id.title_root);
		actionBar.configure(
				Drawable2.nav_btn_close_black, 
				Drawable2.nav_btn_done_black, 
				StringRes.select_photos_to_delete);
		actionBar.setLeftClickListener(this);
		actionBar.rightClickListener = this;
		gridView = (GridView) findViewById(Id.grid);
		gridView.setOnItemClickListener(this);
		Intent intent = getIntent();
		// If opening the buffer throws, the activity closes at once without setting a result.
		try {
			buffer = BufferFactory.openBuffer(intent.getStringExtra("buffer_file"));
		} catch (Exception e) {
			finish();
			return;
		}
		if (buffer == null) {
			finish();
		} else {
			adapter = new ImageGridAdapter(buffer);
			filter = intent.getIntArrayExtra("filter");
			// every frame starts checked, frames in the filter are unchecked
			Arrays.fill(adapter.checked, true);
			if (filter != null) {
				for (int index : filter) {
					// Out-of-range indices are skipped, so a stale filter from a longer buffer
					// cannot throw here.
					if (index >= 0 && index < adapter.checked.length) {
						adapter.checked[index] = false;
					}
				}
			}
			adapter.notifyDataSetChanged();
			gridView.setAdapter(adapter);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Only the children currently attached to the grid are visited; each image is detached
		// from its view before a RecyclableDrawable is recycled, so no view keeps drawing a
		// recycled bitmap.
		for (int i = 0; i < gridView.getChildCount(); i++) {
			View view = gridView.getChildAt(i);
			ImageView imageView = (ImageView) view.findViewById(Id.photo);
			if (imageView != null) {
				Drawable drawable = imageView.getDrawable();
				imageView.setImageDrawable(null);
				if (drawable instanceof RecyclableDrawable) {
					((RecyclableDrawable) drawable).recycle();
				} 
			}
		}
		// Detaching the adapter after recycling keeps the grid from binding views again during
		// teardown.
		gridView.setAdapter(null);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is set right after super.finish so it replaces the default close
		// transition.
		overridePendingTransition(AnimRes.scale_up, AnimRes.slide_out_to_bottom);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case Id.right_btn:
			// the unchecked frames make up the new filter
			int[] indices = new int[adapter.checked.length];
			int count = 0;
			for (int i = 0; i < adapter.checked.length; i++) {
				if (!adapter.checked[i]) {
					indices[count] = i;
					count++;
				}
			}
			int[] checked = Arrays.copyOf(indices, count);
			// A result is set only when at least one frame is unchecked and the set differs from
			// the incoming filter; otherwise the caller gets no result data.
			if (checked != null && checked.length != 0 && !Arrays.equals(filter, checked)) {
				Intent intent = new Intent();
				intent.putExtra("filter", checked);
				setResult(RESULT_OK, intent);
			}
		// No break above, so the done button also reaches this finish.
		case Id.left_btn:
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Counts the frames that would be unchecked after the tap; when that equals the adapter's
		// item count, the tap would leave no checked frame, so it is refused with a toast.
		int countSelected = 0;
		for (int i = 0; i < adapter.checked.length; i++) {
			// The second term counts the tapped frame as if it were already unchecked.
			if (!adapter.checked[i] || (position == i && adapter.checked[i])) {
				countSelected++;
			}
		}
		if (countSelected == adapter.getCount()) {
			ToastUtil.alert(StringUtils.getString(this, StringRes.delete_frame_limit, 1));
		} else {
			// The flag is flipped in place and only the tapped row is redrawn, not the whole grid.
			adapter.checked[position] = !adapter.checked[position];
			adapter.updateItemView(position, view);
		}
	}
	
	@Override
    public final String getUrl() {
        return "ks://bitmap_picker";
    }
}
