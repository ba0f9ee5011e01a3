/*
 * Hosts a TagDescriptionFragment full-screen under a back-only action bar. start() packs the
 * TagDetailItem under the "tag" extra. onCreate passes the whole extras bundle unchanged as the
 * fragment's arguments, so the fragment reads that same key.
 */
package com.velbeno.gifshow.tag.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.tag.detail.TagDescriptionFragment;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.widget.KwaiActionBar;

public class TagDescriptionActivity extends GifshowActivity {

  public static void start(Context context, TagDetailItem tagItem) {
    Intent intent = new Intent(context, TagDescriptionActivity.class);
    // Starting an activity from a non-Activity context, such as an application context, needs a
    // new task, so the flag is added only in that case.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.putExtra("tag", (Parcelable) tagItem);
    context.startActivity(intent);
  }

  @Override
  public final String getUrl() {
    return "ks://topic_introduce";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SwipeBinder.attachSwipeLayout(this);
    setContentView(AppResources.Layout2.tag_list);

    KwaiActionBar actionBar = (KwaiActionBar) findViewById(AppResources.Id.title_root);
    actionBar.configure(AppResources.Drawable2.nav_btn_back_black, -1, AppResources.StringRes.topic_introduce_title);

    TagDescriptionFragment fragment = new TagDescriptionFragment();
    fragment.setArguments(getIntent().getExtras());
    // commitNow applies the replacement synchronously, so the fragment is attached before onCreate
    // returns.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(AppResources.Id.tag_list, fragment)
        .commitNow();
    getSupportFragmentManager().executePendingTransactions();
  }
}
