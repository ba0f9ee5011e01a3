package com.velbeno.gifshow.activity.preview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.widget.adv.model.TextBubbleConfig;
import com.velbeno.utility.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of text bubble styles: each item shows the style's picture, and a tap tells the
 * listener which style it was.
 */
public class TextBubbleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnBubbleClickListener {
        void onClick(View view, TextBubbleConfig bubble, int position);
    }

    public OnBubbleClickListener listener;
    private final List<TextBubbleConfig> bubbles = new ArrayList<>();

    public void setBubbles(List<TextBubbleConfig> bubbles) {
        this.bubbles.clear();
        if (bubbles != null) {
            this.bubbles.addAll(bubbles);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bubbles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setId(R.id.image_view);
        int size = DisplayUtils.dip2px(parent.getContext(), 60);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final TextBubbleConfig bubble = bubbles.get(position);
        ImageView view = (ImageView) holder.itemView;
        view.setImageResource(bubble.imageResId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, bubble, holder.getAdapterPosition());
                }
            }
        });
    }
}
