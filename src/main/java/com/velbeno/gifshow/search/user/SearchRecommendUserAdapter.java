/*
 * Adapter for the recommended-users list. The rows start with the platform entries from
 * SearchRecommendHelper, then one empty-string divider. After that, each RecommendUser in the list
 * adds a user row, plus a photo row holding the RecommendUser itself when that user has
 * representative works. The class of each row object picks its view type, and each type gets its
 * own layout and presenter chain. PlatformPresenter shows a platform's icon and name and forwards
 * clicks to the item.
 */
package com.velbeno.gifshow.search.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.user.AvatarPresenter;
import com.velbeno.gifshow.fragment.user.UserFollowPresenter;
import com.velbeno.gifshow.fragment.user.UserNamePresenter;
import com.velbeno.gifshow.fragment.user.UserTextPresenter;
import com.velbeno.gifshow.fragment.user.VipBadgePresenter;
import com.velbeno.gifshow.log.StatLogger;
import com.velbeno.gifshow.model.RecommendUser;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.search.recommend.SearchRecommendHelper;
import com.velbeno.gifshow.search.recommend.SearchRecommendItem;
import com.velbeno.utility.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class SearchRecommendUserAdapter extends BaseRecyclerAdapter {

  /**
   * Filled once at construction; getPlatformCount returns its size, which
   * SearchRecommendUserTipsPresenter uses to push its tips below these rows.
   */
  final List<SearchRecommendItem> platforms = new ArrayList<>();
  /**
   * The rows actually displayed: getItemCount and getItem read this list, not the one passed to
   * setList, so only rebuilding it changes the display.
   */
  private final List<Object> items = new ArrayList<>();

  public SearchRecommendUserAdapter() {
    platforms.addAll(SearchRecommendHelper.getRecommendItems());
    items.addAll(platforms);
    // The empty string is the divider row; any String maps to view type 3.
    items.add("");
  }

  @Override
  public final void setList(List list) {
    super.setList(list);
    // Rebuilt from scratch on each call. For example, 2 platforms, user A with works and user B
    // without give [p1, p2, "", A.mUser, A, B.mUser], which is 6 rows.
    items.clear();
    items.addAll(platforms);
    items.add("");

    for (Object item : list) {
      // Entries that are not RecommendUser add no rows.
      if (item instanceof RecommendUser) {
        RecommendUser user = (RecommendUser) item;
        if (user.mRepresentativeWorks != null && user.mRepresentativeWorks.size() > 0) {
          items.add(user.mUser);
          items.add(user);
        } else {
          // 有的人没有作品，此时就不显示其下的视频信息了
          items.add(user.mUser);
        }
      }
    }
  }

  @Override
  public final int getItemCount() {
    return items.size();
  }

  public final int getPlatformCount() {
    return platforms.size();
  }

  @Override
  public final Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public final int getItemViewType(int position) {
    Object model = getItem(position);
    // Platform items give type 2, strings 3 and users 1; anything else, in practice the
    // RecommendUser photo row, falls through to 4.
    return model instanceof SearchRecommendItem ? 2 : model instanceof String ? 3 : model instanceof QUser ? 1 : 4;
  }

  @Override
  protected final View createItemView(ViewGroup parent, int viewType) {
    return viewType == 1 ? DisplayUtils.inflate(parent, AppResources.Layout2.list_item_recommend_friends) : (
        viewType == 2 ? DisplayUtils.inflate(parent, AppResources.Layout2.list_item_recommend_friends_sns_platform) :
            (viewType == 3 ? DisplayUtils.inflate(parent, AppResources.Layout2.list_item_recommend_friends_divider) : DisplayUtils.inflate(parent, AppResources.Layout2.list_item_recommend_friends_photos)
            ));
  }

  @Override
  protected final Presenter createPresenter(int viewType) {
    Presenter presenter;
    // A user row stacks text, avatar, name, badge and follow presenters on the same QUser; the
    // other types each get one presenter.
    if (viewType == 1) {
      presenter = new Presenter<>();
      presenter.add(AppResources.Id.text, new UserTextPresenter());
      presenter.add(AppResources.Id.avatar, new AvatarPresenter());
      presenter.add(AppResources.Id.name, new UserNamePresenter());
      presenter.add(AppResources.Id.vip_badge, new VipBadgePresenter());
      presenter.add(0, new UserFollowPresenter());
    } else if (viewType == 2) {
      presenter = new Presenter<>();
      presenter.add(0, new PlatformPresenter());
    } else if (viewType == 3) {
      presenter = new Presenter<>();
      presenter.add(0, new DividerPresenter());
    } else {
      presenter = new Presenter<>();
      presenter.add(0, new SearchRecommendUserPhotoPresenter());
    }
    return presenter;
  }

  final class DividerPresenter extends Presenter<String> {
  }

  class PlatformPresenter extends Presenter {
    @BindView(com.kwai.intl.R.id.right_arrow)
    ImageView mPlatformIconView;
    @BindView(com.kwai.intl.R.id.gift_icon)
    TextView mPlatformNameView;
    @BindView(com.kwai.intl.R.id.button_speed)
    View mPlatformRootView;

    @Override
    protected final void bind(Object item, Object args) {
      SearchRecommendItem recommendItem = (SearchRecommendItem) item;
      super.bind(recommendItem, args);
      mPlatformIconView.setImageResource(recommendItem.iconRes);
      mPlatformNameView.setText(recommendItem.nameRes);
    }

    @Override
    protected final void onCreate() {
      super.onCreate();
      // Fields are bound here, when the presenter is created, so they are set before bind uses
      // them.
      ButterKnife.bind(this, view);
    }

    @OnClick(com.kwai.intl.R.id.button_speed)
    void onPlatformClick() {
      ((SearchRecommendItem) model).onClick(mPlatformRootView);
      // The contacts entry is also logged as a search_contacts event after its own click handling.
      if (AppResources.StringRes.contacts == ((SearchRecommendItem) model).nameRes) {
        StatLogger.logEvent("search_contacts");
      }
    }
  }
}
