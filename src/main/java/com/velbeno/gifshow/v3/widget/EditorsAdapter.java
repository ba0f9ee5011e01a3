package com.velbeno.gifshow.v3.widget;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbeno.gifshow.adapter.OnItemClickListener;
import com.velbeno.gifshow.v3.EditorManager;
import com.velbeno.utility.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of editors under the preview: each item shows an editor's icon and name, the open one
 * highlighted; a tap goes to onItemClickListener.
 */
public final class EditorsAdapter extends RecyclerView.Adapter<EditorsAdapter.EditorViewHolder> {

    public static final class EditorViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;

        EditorViewHolder(LinearLayout view) {
            super(view);
            iconView = (ImageView) view.getChildAt(0);
            nameView = (TextView) view.getChildAt(1);
        }
    }

    private final List<EditorManager.EditorItemModel> models = new ArrayList<>();
    public OnItemClickListener onItemClickListener;
    /**
     * The position of the open editor; none matches while it is negative.
     */
    public int selectedPosition = -1;

    public void setList(List<EditorManager.EditorItemModel> list) {
        models.clear();
        models.addAll(list);
    }

    public EditorManager.EditorItemModel getItem(int position) {
        return position >= 0 && position < models.size() ? models.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public EditorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dip2px(parent.getContext(), 10);
        item.setPadding(padding, 0, padding, 0);
        item.addView(new ImageView(parent.getContext()));
        TextView name = new TextView(parent.getContext());
        name.setTextColor(Color.WHITE);
        item.addView(name);
        return new EditorViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final EditorViewHolder holder, int position) {
        EditorManager.EditorItemModel model = models.get(position);
        holder.iconView.setImageResource(model.getIconId());
        holder.nameView.setText(model.getTextId());
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition(), holder);
                }
            }
        });
    }
}
