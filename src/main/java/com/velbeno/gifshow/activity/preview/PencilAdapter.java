/*
 * Adapter for a pencil toolbar whose items are either actions, undo and eraser, or color swatches,
 * each drawn with its own layout. getItemViewType maps colors and null items to type 1 and actions
 * to type 0, and onBindViewHolder fills each type: the action image with its selected and enabled
 * state, the swatch with a ColorDrawable and a selection mark. The most recently bound undo and
 * eraser image views are kept in fields and take their enabled state from matching flags. Clicks
 * on any item go to the listener with the position and holder.
 */
package com.velbeno.gifshow.activity.preview;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.Layout2;
import com.velbeno.gifshow.adapter.OnItemClickListener;
import com.velbeno.gifshow.recycler.widget.RecyclerAdapter;
import com.velbeno.gifshow.util.ViewHolder;

public final class PencilAdapter extends RecyclerAdapter<PencilAdapter.PencilItem, RecyclerView.ViewHolder> {

	private static final int[] COLORS = new int[]{-65536, -49313, -34816, -14848, -256, -6095104, -16711726, -16753921,
			-16776961, -11861889, -8454017, -2610051, -6724045, -12504799, -16773351, -16777216, -12566464, -8355712,
			-4210753, -1};

	/**
	 * One toolbar entry; color is used only by COLOR items, and selected drives the action's
	 * selected state or the swatch's mark.
	 */
	public static final class PencilItem {
		PencilItemType type;
		int color;
		boolean selected;
	}

	/**
	 * Last image view bound for the undo item; onBindViewHolder sets its enabled state from
	 * undoEnabled each time it binds.
	 */
	private View undoView;
	private boolean undoEnabled;

	/**
	 * Last image view bound for the eraser item, enabled from eraserEnabled in the same way.
	 */
	private View eraserView;
	private boolean eraserEnabled;

	OnItemClickListener<RecyclerView.ViewHolder> listener;

	@Override
	public int getItemViewType(int position) {
		PencilItem action = getItem(position);
		return ((action == null) || (action.type == PencilItemType.COLOR)) ? 1 : 0;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (viewType == 0) {
			final View view = inflater.inflate(Layout2.list_item_adv_editor_pencil_action, parent, false);
			// Action views start disabled; the enabled state comes from undoEnabled or
			// eraserEnabled when they are bound.
			view.setEnabled(false);
			return new RecyclerView.ViewHolder(view) {
			};
		} else {
			View view = inflater.inflate(Layout2.list_item_adv_editor_pencil_color, parent, false);
			return new RecyclerView.ViewHolder(view) {
			};
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		PencilItem action = getItem(position);

		// A null item leaves the recycled view as it was and attaches no click listener.
		if (action == null) {
			return;
		}
		
		ViewHolder vh = ViewHolder.get(holder.itemView);
		ImageView imageView = (ImageView) vh.findView(Id.pencil_color_image);
		if (holder.getItemViewType() == 0) {
			imageView.setSelected(action.selected);
			if (action.type == PencilItemType.UNDO) {
				imageView.setImageResource(Drawable2.button_pencil_undo);
				undoView = imageView;
				undoView.setEnabled(undoEnabled);
			} else {
				imageView.setImageResource(Drawable2.button_pencil_eraser);
				eraserView = imageView;
				eraserView.setEnabled(eraserEnabled);
			}
			
		} else {
			// FIT_XY makes the solid color fill the whole image view.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageDrawable(new ColorDrawable(action.color));
			if (action.selected) {
				vh.findView(Id.pencil_color_seclected_image).setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the swatch's layout size the same whether
				// selected or not.
				vh.findView(Id.pencil_color_seclected_image).setVisibility(View.INVISIBLE);
			}
		}
		
		vh.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position is the one captured at bind time, not read again at click time.
					listener.onItemClick(v, position, holder);
				}
			}
		});
	}

	/**
	 * UNDO and ERASER use the action layout, view type 0; COLOR uses the swatch layout, view type
	 * 1.
	 */
	enum PencilItemType {UNDO, ERASER, COLOR}

}
