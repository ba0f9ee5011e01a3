/*
 * A RecyclerView holder for one photo grid item; the constructor asks ButterKnife to fill the five
 * annotated view fields from itemView and discards the returned Unbinder.
 */
package com.velbeno.gifshow.activity.record;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.image.KwaiImageView;

public class PhotoGridItemViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.header_padding)
  RelativeLayout previewWrapper;

  @BindView(R.id.avatar_showcase)
  KwaiImageView preview;

  @BindView(R.id.item_name)
  View previewBorder;

  @BindView(R.id.sticker_box)
  TextView label;

  @BindView(R.id.photo_1)
  LinearLayout videoMarker;

  public PhotoGridItemViewHolder(View itemView) {
    super(itemView);
    // bind must run after super so itemView is set; the fields are null until it returns.
    ButterKnife.bind(this, itemView);
  }
}
