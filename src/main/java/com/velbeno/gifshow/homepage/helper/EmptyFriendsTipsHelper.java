/*
 * Shows a recommended-friends list in place of the standard empty tip when the host recycler
 * fragment has no content. The first showEmpty outside emptyMode builds the tips view, its divider
 * rules and an EmptyFriendsTipsAdapter from recommendUsers; later calls reuse that view.
 * setRecommendUsers refreshes the adapter. While the tip is shown, the helper listens on EventBus
 * for follow events so that the matching user row reflects the new follow state, and hideEmpty
 * hides the view and stops listening.
 */
package com.velbeno.gifshow.homepage.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.LoadingTipsPresenter;
import com.velbeno.gifshow.interact.FollowController.FollowEvent;
import com.velbeno.gifshow.model.RecommendUser;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.recycler.decoration.DividerDecoration;
import com.velbeno.gifshow.tips.Tips;
import com.velbeno.gifshow.tips.TipsType;
import com.velbeno.utility.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EmptyFriendsTipsHelper extends LoadingTipsPresenter {
  /**
   * Source list for the adapter. The adapter's rows share the same QUser objects, which
   * onEventMainThread updates in place.
   */
  final List<RecommendUser> recommendUsers = new ArrayList<>();
  @BindView(R.id.options_container_wrapper) RecyclerView mRecommendFriendsView;

  private View tipsView;
  /**
   * When true, showEmpty falls back to the inherited empty tip instead of the friends list.
   */
  public boolean emptyMode;
  private final int adapterTextRes;

  public EmptyFriendsTipsHelper(RecyclerFragment<?> recyclerFragment, int adapterTextRes) {
    super(recyclerFragment);
    this.adapterTextRes = adapterTextRes;
  }

  @Override
  public final void showEmpty() {
    if (emptyMode) {
      if (tipsView != null) {
        Tips.hideTipsView(view, tipsView);
      }
      super.showEmpty();
    } else {
      // The view is built once, and the build is skipped while the activity is absent or
      // finishing, which leaves tipsView null.
      if (tipsView == null) {
        Activity activity = recyclerFragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
          tipsView = ViewUtils.inflate(new FrameLayout(activity), AppResources.Layout2.tips_empty_friends);
          ButterKnife.bind(this, tipsView);
          mRecommendFriendsView.setLayoutManager(new LinearLayoutManager(tipsView.getContext()));
          DividerDecoration decoration = new DividerDecoration();
          // User rows get a divider unless their photo row follows them. With rows [header, userA,
          // A, userB], position 1 gets none because position 2 is a RecommendUser, while position
          // 3 gets one because position 4 is past the end.
          decoration.setDividerProvider(2, new DividerDecoration.DividerProvider() {
            private final Drawable divider = ResourcesCompat.getDrawable(recyclerFragment.getResources(), AppResources.Drawable2.simple_user_divider, null);

            @Override
            public final Drawable getDrawable(RecyclerView parent, int position) {
              EmptyFriendsTipsAdapter adapter = (EmptyFriendsTipsAdapter) parent.getAdapter();
              int next = position + 1;
              // A user followed by its photo row gets no divider between the two.
              if (next < adapter.getItemCount() && adapter.getItem(next) instanceof RecommendUser) {
                return null;
              }
              return divider;
            }
          });
          decoration.setDividerProvider(3, new DividerDecoration.DividerProvider() {
            private final Drawable divider = ResourcesCompat.getDrawable(recyclerFragment.getResources(), AppResources.Drawable2.simple_user_divider, null);

            @Override
            public final Drawable getDrawable(RecyclerView parent, int position) {
              return divider;
            }
          });
          // The header row never gets a divider.
          decoration.setDividerProvider(1, new DividerDecoration.DividerProvider() {
            @Override
            public final Drawable getDrawable(RecyclerView parent, int position) {
              return null;
            }
          });
          decoration.drawFirstDivider = false;
          mRecommendFriendsView.addItemDecoration(decoration);
          BaseRecyclerAdapter adapter = new EmptyFriendsTipsAdapter(adapterTextRes);
          // Takes the users loaded before the view existed; later updates go through
          // setRecommendUsers.
          adapter.setList(recommendUsers);
          adapter.fragment = recyclerFragment;
          mRecommendFriendsView.setAdapter(adapter);
        }
      }
      hideLoading();
      // Hides the standard empty tip so that only the friends list shows.
      Tips.hideTips(view, new TipsType[]{TipsType.EMPTY});
      Tips.showTipsView(view, tipsView);
    }
    // The guard keeps repeated showEmpty calls from registering the same subscriber twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public final void hideEmpty() {
    super.hideEmpty();
    if (tipsView != null) {
      Tips.hideTipsView(view, tipsView);
    }
    EventBus.getDefault().unregister(this);
  }

  @Override
  public final boolean hasData() {
    return !recommendUsers.isEmpty();
  }

  /**
   * EventBus calls this on the main thread for follow results. Failed follows are ignored. On
   * success, the first recommended user with the same id takes the new accountType, and the whole
   * list is redrawn.
   */
  public void onEventMainThread(FollowEvent event) {
    if (mRecommendFriendsView == null) {
      return;
    }
    BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) mRecommendFriendsView.getAdapter();
    if (adapter == null || adapter.getItemCount() == 0 || event.error != null) {
      return;
    }

    for (RecommendUser recommendUser : recommendUsers) {
      QUser user = recommendUser.mUser;
      if (user.getUserId().equals(event.user.getUserId())) {
        user.accountType = event.user.accountType;
        adapter.notifyDataSetChanged();
        return;
      }
    }
  }

  /**
   * Replaces the held users and, once the view is bound, rebuilds the adapter's rows from them.
   * Before that, the list is only stored for showEmpty.
   */
  public final void setRecommendUsers(List<RecommendUser> users) {
    recommendUsers.clear();
    recommendUsers.addAll(users);
    if (mRecommendFriendsView != null) {
      BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) mRecommendFriendsView.getAdapter();
      adapter.setList(recommendUsers);
      adapter.notifyDataSetChanged();
    }
  }
}
