/*
 * Hosts a friend picker. It reads the "CHECKABLE" and "TITLE" extras, sets up the action bar and
 * hands all launch extras to a SelectFriendsFragment. The search box filters the list by changing
 * that fragment's FriendsPageList and reloading it. In multi-select mode the right button gathers
 * the adapter's selected users into a JSON array under "RESULTDATA" and finishes. The left button
 * always cancels, and every finish plays the scale-up/slide-out transition.
 */
package com.velbeno.gifshow.users;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.ContentActivity;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.gifshow.users.http.FriendsPageList;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.search.SearchListenerAdapter;
import com.velbeno.gifshow.widget.search.SearchLayout;
import com.velbeno.utility.StringUtils;

import java.util.Set;

import org.json.JSONException;

public class SelectFriendsActivity extends ContentActivity {

  private SearchLayout searchLayout;
  private KwaiActionBar actionBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Defaults to false when the extra is absent; it decides whether the action bar gets a done
    // button.
    final boolean multiSelect = getIntent().getBooleanExtra("CHECKABLE", false);
    String title = getIntent().getStringExtra("TITLE");
    // A null or empty title falls back to the select_friend string.
    if (TextUtils.isEmpty(title)) {
      title = getString(AppResources.StringRes.select_friend);
    }
    actionBar = (KwaiActionBar) findViewById(AppResources.Id.title_root);
    if (multiSelect) {
      actionBar.configure(AppResources.Drawable2.nav_btn_close_black,
          AppResources.Drawable2.nav_btn_done_black, title);
    } else {
      // Single selection passes -1 instead of a done drawable, because picking a row finishes the
      // screen from the adapter.
      actionBar.configure(AppResources.Drawable2.nav_btn_close_black,
          -1, title);
    }
    actionBar.setLeftClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
      }
    });
    // Reads the selection straight from the content fragment's adapter, so it relies on
    // createFragment having built a fragment whose modelAdapter is a SelectFriendsAdapter. An
    // empty selection or a JSON failure returns RESULT_CANCELED; finish runs in all three cases.
    actionBar.rightClickListener = new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        final RecyclerFragment fragment = (RecyclerFragment) getContentFragment();
        final Set<QUser> selectedUsers = ((SelectFriendsAdapter) fragment.modelAdapter).selectedUsers;
        if (selectedUsers.size() != 0) {
          try {
            Intent intent = new Intent();
            intent.putExtra("RESULTDATA", QUser.toJsonArray(selectedUsers));
            setResult(RESULT_OK, intent);
          } catch (JSONException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
          }
        } else {
          setResult(RESULT_CANCELED);
        }
        finish();
      }
    };


    searchLayout = (SearchLayout) findViewById(AppResources.Id.search_layout);
    searchLayout.setSearchHint(getString(AppResources.StringRes.search));
    searchLayout.setSearchHistoryFragmentCreator(new SearchLayout.SearchHistoryCreator() {
      @Override
      protected String getHistoryKey() {
        return "select_friends";
      }
    });
    searchLayout.setSearchListener(new SearchListenerAdapter() {
      @Override
      public final void onSearchSubmit(String text, boolean isManual, String source) {
        onSearch(text);
      }

      @Override
      public final void onSearch(String text) {
        // Search changes the fragment's data source in place and then calls retry, so the reload
        // picks up the normalized keyword.
        final RecyclerFragment<QUser> fragment = (RecyclerFragment<QUser>) getContentFragment();
        final FriendsPageList pageList = (FriendsPageList) fragment.getDataSource();
        pageList.hasMore = false;
        pageList.keyword = StringUtils.normalize(text);
        fragment.retry();
      }
    });

  }

  @Override
  protected final int getLayoutId() {
    return AppResources.Layout2.select_friends;
  }

  @Override
  protected final int getFragmentContainerId() {
    return AppResources.Id.fragment_container;
  }

  @Override
  public void onBackPressed() {
    // When the search layout reports that it handled back, the activity stays open.
    if (searchLayout.handleBackPressed()) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected final Fragment createFragment() {
    RecyclerFragment fragment = new SelectFriendsFragment();
    // Passes every launch extra, including CHECKABLE, on to the fragment.
    fragment.setArguments(getIntent().getExtras());
    return fragment;
  }

  @Override
  public void finish() {
    super.finish();
    // Runs after super.finish on every finish path, including the adapter's single-select finish,
    // so the exit animation is always applied.
    overridePendingTransition(AppResources.AnimRes.scale_up,AppResources.AnimRes.slide_out_to_bottom);
  }

  @Override
  public final String getUrl() {
    return "ks://userlist";
  }
}
