/*
 * Opens a screen of music matching an artist name from the intent, under an action bar titled with
 * that name. An empty or missing name closes the screen before any layout is set. Otherwise the
 * name goes to an ArtistMusicFragment in fragment_container. A successful result for request 1001
 * is returned to the caller, and then the screen closes.
 */
package com.velbeno.gifshow.music.singer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.widget.KwaiActionBar;

public class ArtistActivity extends GifshowActivity {

  @Override
  public final String getUrl() {
    return "ks://singer";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SwipeBinder.attachSwipeLayout(this);

    String artistName = getIntent().getStringExtra("artist_name");
    if (TextUtils.isEmpty(artistName)) {
      finish();
    } else {
      // The layout is set only when a name exists, so the findViewById call below runs against
      // this layout.
      setContentView(AppResources.layout.artist);
      ((KwaiActionBar) findViewById(AppResources.id.title_root)).configure(AppResources.drawable.nav_btn_back_black, -1, artistName);
      Bundle args = new Bundle();
      args.putString("artist_name", artistName);
      ArtistMusicFragment fragment = new ArtistMusicFragment();
      fragment.setArguments(args);
      getSupportFragmentManager().beginTransaction().replace(AppResources.id.fragment_container, fragment).commit();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1001) {
      if (resultCode == RESULT_OK && data != null) {
        setResult(RESULT_OK, data);
        finish();
      }
    }
  }

}
