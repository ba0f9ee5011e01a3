/*
 * Turns a list of recommended users into the rows of a friends list that is shown when the friends
 * feed is empty. setList flattens the input into a header marker followed by user rows and
 * optional photo rows. getItemViewType maps each entry to a type, and createItemView and
 * createPresenter build the layout and presenter chain for that type. The header presenter fills
 * two search shortcut buttons from the recommendation helper and shows the tips text passed to the
 * constructor.
 */
package com.velbeno.gifshow.homepage.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.SearchActivity;
import com.velbeno.gifshow.design.button.ButtonDrawables;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.user.AvatarPresenter;
import com.velbeno.gifshow.fragment.user.UserFollowPresenter;
import com.velbeno.gifshow.fragment.user.UserNamePresenter;
import com.velbeno.gifshow.fragment.user.UserTextPresenter;
import com.velbeno.gifshow.fragment.user.VipBadgePresenter;
import com.velbeno.gifshow.model.RecommendUser;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.search.recommend.SearchRecommendHelper;
import com.velbeno.gifshow.search.recommend.SearchRecommendItem;
import com.velbeno.gifshow.search.user.SearchRecommendUserPhotoPresenter;
import com.velbeno.utility.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class EmptyFriendsTipsAdapter extends BaseRecyclerAdapter {
  /**
   * Flat row model: one header marker, then QUser and RecommendUser entries in display order.
   */
  private final List<Object> items;
  /**
   * String resource for the header's tips text, read by the inner header presenter.
   */
  final int tipsTextRes;

  public EmptyFriendsTipsAdapter(int tipsTextRes) {
    items = new ArrayList<>();
    this.tipsTextRes = tipsTextRes;
  }

  @Override
  public final void setList(List list) {
    // The list is rebuilt from scratch each time, so the header marker is always at index 0 and
    // never appears twice.
    items.clear();
    items.add(new HeaderMarker());
    // Entries that are not RecommendUser are skipped. For example, A with two representative works
    // and B with none give [header, A.mUser, A, B.mUser].
    for (Object item : list) {
      if (item instanceof RecommendUser) {
        RecommendUser recommendUser = (RecommendUser) item;
        if (recommendUser.mRepresentativeWorks != null && recommendUser.mRepresentativeWorks.size() > 0) {
          items.add(recommendUser.mUser);
          items.add(recommendUser);
        } else {
          items.add(recommendUser.mUser);
        }
      }
    }
  }

  @Override
  public final int getItemCount() {
    return items.size();
  }

  @Override
  public final Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public final int getItemViewType(int position) {
    Object object = getItem(position);
    // Header entries get type 1, QUser entries type 2, and anything else type 3, which setList
    // only fills with RecommendUser photo rows. The example above maps to [1, 2, 3, 2].
    if (object instanceof HeaderMarker) {
      return 1;
    } else if (object instanceof QUser) {
      return 2;
    } else {
      return 3;
    }
  }

  @Override
  protected final View createItemView(ViewGroup parent, int viewType) {
    if (viewType == 2) {
      return DisplayUtils.inflate(parent, AppResources.Layout2.list_item_recommend_friends);
    } else if (viewType == 3) {
      return DisplayUtils.inflate(parent, AppResources.Layout2.list_item_recommend_friends_photos);
    } else if (viewType == 1) {
      return DisplayUtils.inflate(parent, AppResources.Layout2.tips_empty_friends_header);
    } else {
      // Any type other than 1, 2 or 3 gets the divider layout.
      return DisplayUtils.inflate(parent, AppResources.Layout2.list_item_recommend_friends_divider);
    }
  }

  @Override
  protected final Presenter createPresenter(int viewType) {
    Presenter presenter;
    if (viewType == 1) {
      presenter = new EmptyFriendsHeaderPresenter();
    } else if (viewType == 2) {
      presenter = new Presenter<>();
      presenter.add(AppResources.Id.text, new UserTextPresenter());
      presenter.add(AppResources.Id.avatar, new AvatarPresenter());
      presenter.add(AppResources.Id.name, new UserNamePresenter());
      presenter.add(AppResources.Id.vip_badge, new VipBadgePresenter());
      // Registered under id 0 rather than under a child view id.
      presenter.add(0, new UserFollowPresenter());
    } else {
      // Every type other than 1 and 2 gets the photo-row presenter.
      presenter = new Presenter<>();
      presenter.add(0, new SearchRecommendUserPhotoPresenter());
    }
    return presenter;
  }

  /**
   * Entry that marks the header row; it carries no data.
   */
  final class HeaderMarker {}

  /**
   * As an inner class it reads tipsTextRes from the owning adapter.
   */
  class EmptyFriendsHeaderPresenter extends Presenter<Object> {
    @BindView(com.kwai.intl.R.id.options_mask) TextView mPlatformFriendsView0;
    @BindView(com.kwai.intl.R.id.tag_history_list) TextView mPlatformFriendsView1;
    @BindView(com.kwai.intl.R.id.sync_share_prompt) TextView mTipsTextView;

    @Override
    protected final void onCreate() {
      super.onCreate();
      // ButterKnife fills the fields from the row view here, so onBind relies on onCreate having
      // run first.
      ButterKnife.bind(this, view);
    }

    @Override
    protected final void onBind(Object model, Object caller) {
      super.onBind(model, caller);

      // Expects at least one recommend item, because items.get(0) throws on an empty list.
      List<SearchRecommendItem> items = SearchRecommendHelper.getRecommendItems();
      bindItem(mPlatformFriendsView0, items.get(0));
      // The second slot falls back to a plain search button when there is no second item.
      if (items.size() > 1) {
        bindItem(mPlatformFriendsView1, items.get(1));
      } else {
        mPlatformFriendsView1.setText(AppResources.StringRes.search);
        mPlatformFriendsView1.setBackgroundDrawable(
          ButtonDrawables.create(AppResources.ColorRes.platform_common_color, AppResources.Dimen.button_radius_2_5));
        mPlatformFriendsView1.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            SearchActivity.start((Activity) v.getContext());
          }
        });
      }

      mTipsTextView.setText(tipsTextRes);
    }

    /**
     * Sets the item's label, a rounded background in the item's color, and a click listener that
     * forwards to the item.
     */
    private void bindItem(TextView textView, SearchRecommendItem item) {
      textView.setText(item.nameRes);
      textView.setBackgroundDrawable(
        ButtonDrawables.create(item.colorRes, AppResources.Dimen.button_radius_2_5));
      textView.setOnClickListener(new SearchItemClickListener(item));
    }
  }

  /**
   * Static holder that forwards each click to the bound SearchRecommendItem.
   */
  static final class SearchItemClickListener implements View.OnClickListener {
    private final SearchRecommendItem item;

    private SearchItemClickListener(SearchRecommendItem item) {
      this.item = item;
    }

    @Override
    public final void onClick(View v) {
      item.onClick(v);
    }
  }
}
