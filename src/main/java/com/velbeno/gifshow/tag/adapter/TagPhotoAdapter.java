/*
 * Adapts a list of QPhoto to grid rows, each bound by click, cover, mark and log presenters, and
 * supplies sticky section headers for the list. getHeaderId gives id -1 to rows of the wrapping
 * HeaderFooterAdapter. Photos found in the public photos list fall in section 2, titled selected
 * or hot. All other photos fall in section 1, titled newest with photoCount. The header view bound
 * for section 1 is kept, so setPhotoCount can refresh its count in place.
 */
package com.velbeno.gifshow.tag.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.homepage.presenter.ImageMarkPresenter;
import com.velbeno.gifshow.homepage.presenter.PhotoClickPresenter;
import com.velbeno.gifshow.homepage.presenter.PhotoLogPresenter;
import com.velbeno.gifshow.homepage.presenter.TagDetailPhotoCoverPresenter;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.widget.HeaderFooterAdapter;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.ViewUtils;

import java.util.List;

public final class TagPhotoAdapter extends BaseRecyclerAdapter<QPhoto>
    implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

  private final int spanCount = 2;
  /**
   * Passed only to PhotoClickPresenter.
   */
  private final int coverStyle;
  /**
   * Chooses the section 2 title: selected when true, hot otherwise.
   */
  private final boolean selected;
  /**
   * Last header view bound for section 1. It is null until such a header is bound, so updateHeader
   * does nothing before then.
   */
  private View stickyHeadView;

  public HeaderFooterAdapter header;
  /**
   * Photos of section 2. Membership is tested with contains, so a null or empty list puts every
   * photo in section 1.
   */
  public List<QPhoto> photos;
  public int photoCount;

  public TagPhotoAdapter(int coverStyle) {
    this(2, coverStyle, false);
  }

  public TagPhotoAdapter(int spanCount, int coverStyle, boolean selected) {
    this.coverStyle = coverStyle;
    this.selected = selected;
  }

  /**
   * Stores the count and, if a section 1 header view is already held, rewrites it at once.
   */
  public final void setPhotoCount(int count) {
    photoCount = count;
    updateHeader();
  }

  @Override
  protected final View createItemView(ViewGroup parent, int viewType) {
    return ViewUtils.inflate(parent, AppResources.Layout2.list_item_tag_grid);
  }

  @Override
  protected final Presenter<QPhoto> createPresenter(int viewType) {
    Presenter<QPhoto> presenter = new Presenter<>();
    presenter
        .add(0, new PhotoClickPresenter(coverStyle))
        .add(0, new TagDetailPhotoCoverPresenter())
        .add(0, new ImageMarkPresenter())
        .add(0, new PhotoLogPresenter());
    return presenter;
  }

  /**
   * Sticky header id: -1 for header views, 1 for photos outside {@link #photos}, 2 for the rest.
   */
  @Override
  public final long getHeaderId(int position) {
    // When the header adapter has header rows, positions below their count are those rows, and
    // later positions are shifted back before lookup: with 2 headers, position 5 reads item 3.
    // With one item or fewer, no shift is applied.
    if (getItemCount() > 1) {
      if (header != null && header.headers.size() > 0) {
        if (position < header.headers.size()) {
          return -1;
        } else {
          if (CollectionUtils.isEmpty(this.photos)
              || !this.photos.contains(getItem(position - header.headers.size()))) {
            return 1;
          } else {
            return 2;
          }
        }
      } else {
        if (CollectionUtils.isEmpty(this.photos) || !this.photos.contains(getItem(position))) {
          return 1;
        } else {
          return 2;
        }
      }
    } else {
      if (CollectionUtils.isEmpty(this.photos) || !this.photos.contains(getItem(position))) {
        return 1;
      } else {
        return 2;
      }
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    final View view = ViewUtils.inflate(parent, AppResources.Layout2.tag_detail_recyclerview_new_sticky_head);
    return new RecyclerView.ViewHolder(view) {};
  }

  @Override
  public final void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    TextView title = (TextView) viewHolder.itemView.findViewById(AppResources.Id.head_title);
    TextView num = (TextView) viewHolder.itemView.findViewById(AppResources.Id.head_num);
    if (title != null && num != null) {
      if (getHeaderId(position) == 2) {
        title.setText(selected ? AppResources.StringRes.tag_selected_title : AppResources.StringRes.tag_hot_title);
        num.setVisibility(View.GONE);
      } else if (getHeaderId(position) == 1) {
        // Only this view is kept, so later setPhotoCount calls update it without a rebind.
        this.stickyHeadView = viewHolder.itemView;
        updateHeader();
      }
    }
  }

  private void updateHeader() {
    if (stickyHeadView != null) {
      TextView title = (TextView) stickyHeadView.findViewById(AppResources.Id.head_title);
      TextView num = (TextView) stickyHeadView.findViewById(AppResources.Id.head_num);
      title.setText(AppResources.StringRes.tag_newest_title);
      if (photoCount > 0) {
        num.setVisibility(View.VISIBLE);
        // Example: photoCount 12 shows "12" followed by the photo string; a count of 0 or less
        // hides the number.
        num.setText(photoCount + MainApplication.getInstance().getString(AppResources.StringRes.photo));
      } else {
        num.setVisibility(View.GONE);
      }
    }
  }
}
