/*
 * Shows the detail page of one tag inside a TagDetailFragment; the tag is named either by a "tag"
 * string extra or by the last path segment of a deep-link URI. handleIntent runs from onCreate and
 * again from onNewIntent. Each time it resolves the name, builds the hash-tag title, configures
 * the action bar and replaces the fragment. The bar's right button shares through the current
 * fragment, and getUrl and getStatParams report the resolved name.
 */
package com.velbeno.gifshow.tag.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.tag.TagActionListener;
import com.velbeno.gifshow.tag.detail.TagDetailFragment;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.utility.LocaleStringUtils;

import java.net.URLDecoder;

/**
 * Tag Detail Activity
 */
public class TagDetailActivity extends GifshowActivity implements TagActionListener {

  /**
   * Resolved in handleIntent; read by getUrl, getStatParams and the fragment arguments.
   */
  String tagName;
  /**
   * Action bar title; it is set in handleIntent before setRightButton reads it.
   */
  String hashTag;

  private TagDetailFragment tagFragment;

  /**
   * Navigate to tag detail page
   */
  public static void start(Context context, String tagItem, boolean rich, String ussid) {
    Intent intent = new Intent(context, TagDetailActivity.class);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.putExtra("tag", tagItem);
    intent.putExtra("rich_tag", rich);
    intent.putExtra("ussid", ussid);
    context.startActivity(intent);
  }

  @Override
  public final String getUrl() {
    return "ks://tagdetail/" + tagName;
  }

  @Override
  public final int getCategory() {
    return 15;
  }

  @Override
  public final String[] getStatParams() {
    return new String[]{"tag_name", tagName};
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SwipeBinder.attachSwipeLayout(this);
    setContentView(AppResources.Layout2.tag_list);
    ButterKnife.bind(this);

    handleIntent(getIntent());
  }

  private void handleIntent(Intent intent) {
    if (intent != null) {
      tagName = intent.getStringExtra("tag");
      boolean rich = intent.getBooleanExtra("rich_tag", false);
      // A URI overrides the extras: its last path segment becomes the name, and its "rich" query
      // parameter replaces the "rich_tag" extra. Any failure is only logged, which keeps whatever
      // values were assigned before it.
      if (intent.getData() != null && intent.getData().getPathSegments() != null) {
        try {
          tagName = intent.getData().getPathSegments().get(intent.getData().getPathSegments().size() - 1);
          tagName = URLDecoder.decode(tagName, "utf-8");
          rich = intent.getData().getBooleanQueryParameter("rich", false);
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }

      if (TextUtils.isEmpty(tagName)) {
        finish();
      } else {
        // Example: tag "cats" gives "#CATS", with a closing "#" added only when that call returns
        // more than 1, giving "#CATS#".
        hashTag = "#" + LocaleStringUtils.toUpperCase(tagName) + (com.c.b.a_2.aa() > 1 ? "#" : "");
        // This must follow the hashTag assignment, because setRightButton writes hashTag into the
        // bar title.
        setRightButton(AppResources.Drawable2.nav_btn_share_black);
        tagFragment = new TagDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tagName);
        bundle.putBoolean("rich_tag", rich);
        bundle.putString("ussid", intent.getStringExtra("ussid"));
        tagFragment.setArguments(bundle);
        getSupportFragmentManager()
            .beginTransaction()
            .replace(AppResources.Id.tag_list, tagFragment)
            .commitNow();
        getSupportFragmentManager().executePendingTransactions();
      }
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
  }

  @Override
  public final void setRightButton(int res) {
    KwaiActionBar actionBar = (KwaiActionBar) findViewById(AppResources.Id.title_root);
    actionBar.configure(AppResources.Drawable2.nav_btn_back_black, res, hashTag);
    // The listener reads tagFragment at click time, not when it is set. It therefore reaches the
    // fragment created just below and, after onNewIntent, the newest one.
    actionBar.findViewById(AppResources.Id.right_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        tagFragment.share(view);
      }
    });
  }
}
