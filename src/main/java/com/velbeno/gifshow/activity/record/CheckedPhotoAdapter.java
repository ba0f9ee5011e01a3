/*
 * Shows the checked photos as a numbered strip of thumbnails. Each row is labelled with its
 * 1-based position, loaded from its file at a fixed square size, and reports taps through
 * clickListener. Because labels depend on position, adding or removing an item notifies rows from
 * that index to the end, and only when called on the main thread. addCheckedItem remembers where
 * an appended item lands, so its first bind plays the remove-button animation once. getPhotoPaths
 * returns the files' absolute paths in list order.
 */
package com.velbeno.gifshow.activity.record;

import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.adapter.OnItemClickListener;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.recycler.widget.RecyclerAdapter;

import java.util.ArrayList;

final class CheckedPhotoAdapter
  extends RecyclerAdapter
{
  /**
   * Index of the item most recently appended, or -1 once its row has been bound.
   */
  private int newItemPosition = -1;
  final OnItemClickListener<ViewHolder> clickListener;

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout2.list_item_photo_movie, parent, false));
  }

  @Override
  public final RecyclerAdapter addItem(Object object)
  {
    // Objects that are not a CheckedPhotoItem fail the cast. Example: an item landing at index 2
    // of 5 refreshes rows 2 to 4 with notifyItemRangeChanged(2, 3); at index 0 the whole list is
    // refreshed.
    CheckedPhotoItem item = (CheckedPhotoItem) object;
    super.addItem(item);
    final int i = indexOf(item);
    final int j = getItemCount();
    if ((i <= j - 1) && (isMainThread()))
    {
      if (i == 0)
        notifyDataSetChanged();
      else
        notifyItemRangeChanged(i, getItemCount() - i);
    }
    return this;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
  {
    final CheckedPhotoAdapter.ViewHolder holder = (CheckedPhotoAdapter.ViewHolder)viewHolder;
    CheckedPhotoItem item = (CheckedPhotoItem)getItem(position);
    if (item != null)
    {
      holder.mLabelView.setText(String.valueOf(position + 1));
      holder.mLabelView.setVisibility(View.VISIBLE);
      // The thumbnail is decoded at the list's avatar height in both dimensions, and the old
      // controller is passed along so the view can reuse it.
      int size = holder.mPhotoView.getResources().getDimensionPixelSize(AppResources.Dimen.checked_photo_list_avatar_height);
      ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(item.file));
      builder.setResizeOptions(new ResizeOptions(size, size));
      ImageRequest request = builder.build();
      AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
          .setOldController(holder.mPhotoView.getController())
          .setImageRequest(request)
          .build();
      holder.mPhotoView.setController(controller);
    }
    // The click reports the position captured at bind time.
    holder.itemView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        if (CheckedPhotoAdapter.this.clickListener != null)
          CheckedPhotoAdapter.this.clickListener.onItemClick(view, position, holder);
      }
    });
    // The pre-draw listener is attached only on the first bind of the appended row, and then the
    // marker is reset.
    if (this.newItemPosition == position)
    {
      holder.mRemoveView.getViewTreeObserver().addOnPreDrawListener(new RemoveButtonPreDrawListener(this, holder));
      this.newItemPosition = -1;
    }
  }

  @Override
  public final RecyclerAdapter appendItem(Object object)
  {
    return addCheckedItem((CheckedPhotoItem) object);
  }

  public CheckedPhotoAdapter(OnItemClickListener<ViewHolder> clickListener)
  {
    this.clickListener = clickListener;
  }

  public final RecyclerAdapter<CheckedPhotoItem, ViewHolder> addCheckedItem(CheckedPhotoItem item)
  {
    // The item count before appending is the index the new item is expected to take: with 3 items
    // it is 3.
    this.newItemPosition = getItemCount();
    return super.appendItem(item);
  }

  @Override
  public final synchronized long getItemId(int position)
  {
    // Ids come from the item's hashCode, or from the position when no item is found there.
    CheckedPhotoItem item = (CheckedPhotoItem)getItem(position);
    if (item != null)
      return item.hashCode();
    return position;
  }

  @Override
  public final RecyclerAdapter<CheckedPhotoItem, ViewHolder> removeItemAt(int position)
  {
    // isLast is true when at least one row follows the removed one, and it must be read before the
    // removal changes the count. With 5 items, removing index 2 gives true and refreshes rows 2
    // and 3; removing index 4 gives false and sends notifyItemRemoved(4).
    boolean isLast = position < getItemCount() - 1;
    super.removeItemAt(position);
    // Notifications are sent only on the main thread; elsewhere the removal is not signalled here.
    // With no rows after it, the removed row itself is taken out of the list.
    if ((isLast) && (isMainThread()))
    {
      if (position == 0)
        notifyDataSetChanged();
      else
        notifyItemRangeChanged(position, getItemCount() - position);
    }
    else if (isMainThread())
      notifyItemRemoved(position);
    return this;
  }

  private static boolean isMainThread()
  {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  final synchronized String[] getPhotoPaths()
  {
    ArrayList paths = new ArrayList<>(getItemCount());
    for (int i = 0; i < getItemCount(); i++)
    {
      CheckedPhotoItem item = (CheckedPhotoItem)getItem(i);
      if (item != null)
        paths.add(item.file.getAbsolutePath());
    }
    return (String[])paths.toArray(new String[paths.size()]);
  }

  /**
   * Row views are bound by ButterKnife in the constructor.
   */
  static class ViewHolder extends RecyclerView.ViewHolder
  {

    @BindView(R.id.label)
    TextView mLabelView;

    @BindView(R.id.photo)
    KwaiImageView mPhotoView;

    @BindView(R.id.remove_button)
    View mRemoveView;

    public ViewHolder(View view)
    {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
