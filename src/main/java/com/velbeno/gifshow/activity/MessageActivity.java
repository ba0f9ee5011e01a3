/*
 * Shows the messages screen in the activity's content view, but only once it has a user. The user
 * comes as a JSON "user" extra, or else as an id in the last path segment of the intent's data
 * URI. That id is looked up through the user-info API, and the result is written back as the extra
 * before the fragment is attached. With neither source, the activity finishes.
 */
package com.velbeno.gifshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import io.reactivex.functions.Consumer;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.fragment.MessagesFragment;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.retrofit.function.ResponseTransformer;

public class MessageActivity extends GifshowActivity {

  MessagesFragment messagesFragment;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent().hasExtra("user")) {
      messagesFragment = new MessagesFragment();
      getSupportFragmentManager().beginTransaction().replace(android.R.id.content, messagesFragment).commit();
    } else {
      Intent intent = getIntent();
      // A URI whose last segment is, say, abc uses abc as the lookup key. A null URI or an empty
      // last segment falls through to finish().
      if (intent.getData() != null && !TextUtils.isEmpty(intent.getData().getLastPathSegment())) {
        MainApplication.getApiService().userInfo(intent.getData().getLastPathSegment()).map(new ResponseTransformer<UsersResponse>()).subscribe(new Consumer<UsersResponse>() {
          public void accept(UsersResponse usersResponse) throws Exception {
            // The reply is asynchronous, so a screen that is already closing must not get a
            // fragment transaction.
            if (!isFinishing()) {
              if (usersResponse.getItems() == null || usersResponse.getItems().isEmpty()) {
                finish();
                return;
              }
              // Writing the first user back as the "user" extra gives the intent the same shape as
              // a direct launch. If several users come back, only index 0 is used.
              getIntent().putExtra("user", ((QUser) usersResponse.getItems().get(0)).toJson().toString());
              messagesFragment = new MessagesFragment();
              getSupportFragmentManager().beginTransaction().replace(android.R.id.content, messagesFragment).commit();
            }
          }
        }, new ErrorToastConsumer());
        // Returning here keeps the activity open while the lookup runs.
        return;
      }
      finish();
    }
  }

  @Override
  public final String getUrl() {
    return "ks://message";
  }

  /**
   * Key code 82 is KeyEvent.KEYCODE_MENU. The event still goes to the superclass afterwards, so
   * default key handling also runs.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // the fragment is created only after the user lookup finishes
    if (keyCode == 82 && this.messagesFragment != null) {
      this.messagesFragment.showMoreMenu();
    }
    return super.onKeyDown(keyCode, event);
  }
}
