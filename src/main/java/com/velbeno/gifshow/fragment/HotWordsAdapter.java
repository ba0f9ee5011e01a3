package com.velbeno.gifshow.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.R;
import com.velbeno.utility.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of words offered above the editor; a tapped word goes to the listener.
 */
public class HotWordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnHotWordClickListener {
        void onHotWordClick(String hotWord);
    }

    public OnHotWordClickListener onHotWordClickListener;
    private final List<String> hotWords = new ArrayList<>();

    public void setHotWords(List<String> words) {
        this.hotWords.clear();
        this.hotWords.addAll(words);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.hotWords.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(ViewUtils.inflate(parent, R.layout.list_item_hot_word)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String word = this.hotWords.get(position);
        ((TextView) holder.itemView).setText(word);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onHotWordClickListener != null) {
                    onHotWordClickListener.onHotWordClick(word);
                }
            }
        });
    }
}
