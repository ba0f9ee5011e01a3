package com.velbeno.gifshow.users;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.homepage.helper.EmptyFriendsTipsHelper;
import com.velbeno.gifshow.recycler.PageHelper;
import com.velbeno.gifshow.util.MemoryStorageUtil;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.search.SearchLayout;
import com.velbeno.gifshow.widget.search.SearchListener;
import com.velbeno.gifshow.widget.search.SearchListenerAdapter;
import com.velbeno.utility.LocaleStringUtils;

import java.util.List;

public class UserListActivity extends GifshowActivity {
  @BindView(com.kwai.intl.R.id.seek_bar_container)
  SearchLayout mSearchLayout;

  @BindView(com.kwai.intl.R.id.textinput_error)
  KwaiActionBar mActionBar;

  UserListFragment listFragment;
  private String mode;
  private String userId;
  private String photoId;

  @Override
  @SuppressLint("WrongViewCast")
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SwipeBinder.attachSwipeLayout(this);
    setContentView(AppResources.Layout2.users);
    // Must follow setContentView so the binding can find the layout's views.
    ButterKnife.bind(this);
    mActionBar.setLeftButtonRes(AppResources.Drawable2.nav_btn_back_black);

    if (getIntent() != null && getIntent().getData() != null) {
      List<String> segments = getIntent().getData().getPathSegments();
      if (segments.size() > 0) {
        String topSegment = segments.get(0);
        // The first segment is compared upper-cased, and any other value leaves mode null.
        // Example: path /following/123 gives mode FOLLOWING, userId "123" and a null photoId.
        switch (LocaleStringUtils.toUpperCase(topSegment)) {
          case "FOLLOWER":
            mode = "FOLLOWER";
            break;
          case "FOLLOWING":
            mode = "FOLLOWING";
            break;
          case "LIKER":
            mode = "LIKER";
            break;
        }
      }
      // Segments past the third are ignored.
      if (segments.size() > 1) {
        userId = segments.get(1);
      }
      if (segments.size() > 2) {
        photoId = segments.get(2);
      }
    }
    // A missing URI or unknown mode closes the screen; the return skips all setup that needs a
    // mode.
    if (mode == null) {
      finish();
      return;
    }

    if ("FOLLOWER".equalsIgnoreCase(mode)) {
      mActionBar.setTitleRes(AppResources.StringRes.followers_title);
    } else if ("FOLLOWING".equalsIgnoreCase(mode)) {
      mActionBar.setTitleRes(AppResources.StringRes.following);
    } else if ("LIKER".equalsIgnoreCase(mode)) {
      mActionBar.setTitleRes(AppResources.StringRes.likes_title);
    }
    Bundle fragmentBundle = new Bundle();
    fragmentBundle.putString("mode", mode);
    fragmentBundle.putString("user_id", userId);
    fragmentBundle.putString("photo_id", photoId);
    listFragment = new UserListFragment();
    listFragment.setArguments(fragmentBundle);
    // userId and photoId may be null here when the path was short.
    getSupportFragmentManager().beginTransaction().replace(AppResources.Id.fragment_container, listFragment).commit();

    // Exact-case equals is enough because mode only ever holds one of the upper-case constants.
    if ("FOLLOWING".equals(mode)) {
      mSearchLayout.setVisibility(View.VISIBLE);
      mSearchLayout.setSearchHint(getString(AppResources.StringRes.search));
      mSearchLayout.setSearchHistoryFragmentCreator(new SearchLayout.SearchHistoryCreator() {
        @Override
        protected String getHistoryKey() {
          return "user_list";
        }
      });
      mSearchLayout.setSearchListener(searchListener);
      findViewById(AppResources.Id.title_bar_divider).setVisibility(View.GONE);
    } else {
      ((ViewGroup.MarginLayoutParams) findViewById(AppResources.Id.fragment_container)
          .getLayoutParams())
          .topMargin = 0;
      // Other modes zero the container's top margin and hide search.
      mSearchLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Created with the activity, before onCreate assigns listFragment, so every callback checks it
   * for null.
   */
  private final SearchListener searchListener = new SearchListenerAdapter() {

    @Override
    public void onSearchPanelClose(boolean expand) {
      if (listFragment != null) {
        PageHelper pageHelper = listFragment.statusHelper;
        if (pageHelper instanceof EmptyFriendsTipsHelper) {
          ((EmptyFriendsTipsHelper) pageHelper).emptyMode = false;
        }
        listFragment.setKeyword("");
        listFragment.mEmptyPromptRes = AppResources.StringRes.empty_prompt;
        listFragment.getRefreshLayout().setEnabled(true);
      }
    }

    @Override
    public void onSearch(String query) {
      if (listFragment != null) {
        listFragment.setKeyword(query);
      }
    }

    @Override
    public void onSearchSubmit(String query, boolean score, String source) {
      onSearch(query);
    }

    @Override
    public void onSearchCleared() {
      if (listFragment != null) {
        listFragment.setKeyword("");
        listFragment.mEmptyPromptRes = AppResources.StringRes.nothing;
        listFragment.getRefreshLayout().setEnabled(false);
        PageHelper pageHelper = listFragment.statusHelper;
        if (pageHelper instanceof EmptyFriendsTipsHelper) {
          ((EmptyFriendsTipsHelper) pageHelper).emptyMode = true;
        }
      }
    }
  };


  @Override
  public void onBackPressed() {
    if (mSearchLayout.handleBackPressed()) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reload when the list is empty or the follow state changed elsewhere.
    if (listFragment.modelAdapter.isEmpty()
        || MemoryStorageUtil.get(MemoryStorageUtil.Key.EFollowChanged, 0) > 0) {
      listFragment.retry();
    }
    MemoryStorageUtil.remove(MemoryStorageUtil.Key.EFollowChanged);
  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  public final String getUrl() {
    StringBuilder sb = new StringBuilder("ks://users");
    if (TextUtils.isEmpty(mode)) {
      return sb.toString();
    }
    sb.append('/');
    sb.append(LocaleStringUtils.toLowerCase(mode));
    if (TextUtils.isEmpty(userId)) {
      return sb.toString();
    }
    sb.append('/');
    sb.append(userId);
    if (TextUtils.isEmpty(photoId)) {
      return sb.toString();
    }
    sb.append('/');
    sb.append(photoId);
    return sb.toString();
  }

  @Override
  public final int getPage() {
    // Falls back to the base page before the fragment exists.
    if (listFragment != null) {
      return listFragment.getPage();
    }
    return super.getPage();
  }
}
