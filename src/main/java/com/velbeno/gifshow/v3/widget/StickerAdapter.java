package com.velbeno.gifshow.v3.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velbeno.gifshow.events.StickerSelectEvent;
import com.velbeno.gifshow.widget.adv.model.stamp.AdvModel;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The row of stickers to put on the video: each shows its preview, and a tap on one that is
 * ready posts a StickerSelectEvent with it.
 */
public final class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<AdvModel> items = new ArrayList<>();
    private final int itemSize;

    public StickerAdapter(List<AdvModel> models, int itemSize) {
        this.itemSize = itemSize;
        setItems(models);
    }

    public void setItems(List<AdvModel> models) {
        items.clear();
        if (models != null) {
            items.addAll(models);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AdvModel model = items.get(position);
        ImageView view = (ImageView) holder.itemView;
        view.setImageDrawable(model.getPreview());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.isAvailable()) {
                    StickerSelectEvent event = new StickerSelectEvent();
                    event.model = model;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }
}
