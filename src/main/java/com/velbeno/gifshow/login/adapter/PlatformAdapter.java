/*
 * Binds a list of login platforms to recycler rows, each showing the platform's title and dark
 * icon and reacting to a tap. getItemViewType sorts items into phone (2), email (3) or everything
 * else, and createPresenter uses that type to attach one click holder alongside the shared name
 * and icon holders. Phone and email taps open their own account activities and log start, failure
 * or success through LoginStats, while other platforms hand off to LoginManager with a
 * ShowFriendsListener.
 */
package com.velbeno.gifshow.login.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.framework.lifecycle.ActivityLifecycleAdapter;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.login.EmailAccountActivity;
import com.velbeno.gifshow.login.LoginRes;
import com.velbeno.gifshow.login.PhoneAccountActivity;
import com.velbeno.gifshow.login.callback.ShowFriendsListener;
import com.velbeno.gifshow.login.logging.LoginStats;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.scroll.LoginManager;
import com.velbeno.gifshow.login.scroll.SocialLoginPlatforms;
import com.velbeno.gifshow.recycler.BaseRecyclerAdapter;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.utility.DisplayUtils;

import java.util.List;

public final class PlatformAdapter extends BaseRecyclerAdapter<Platform> {
  // View type for platforms other than phone (2) and email (3).
  public static int defaultViewType = 1;

  public PlatformAdapter(List<Platform> platforms) {
    setList(platforms);
  }

  @Override protected final View createItemView(ViewGroup viewGroup, int i) {
    return DisplayUtils.inflate(viewGroup, LoginRes.Layout.item_login_platform);
  }

  /**
   * The view type i decides only the click behaviour, since name and icon binding are the same for
   * every row; the click holder is registered under id 0 rather than a child view id.
   */
  @Override protected final Presenter<Platform> createPresenter(int i) {
    Presenter presenter = new Presenter();
    presenter.add(LoginRes.Id.platform_name, new NameHolder());
    presenter.add(LoginRes.Id.platform_icon, new IconHolder());
    switch (i) {
      case 2:
        presenter.add(0, new PhoneHolder());
        break;
      case 3:
        presenter.add(0, new EmailHolder());
        break;
      default:
        presenter.add(0, new OtherPlatformHolder());
    }
    return presenter;
  }

  /**
   * Compares the item's platform id against the phone and email ids, e.g. an item with
   * platform_id_email yields 3 and one with platform_id_facebook yields defaultViewType.
   */
  @Override public final int getItemViewType(int i) {
    return getItem(i).getPlatformId() == LoginRes.Id.platform_id_phone ? 2
        : getItem(i).getPlatformId() == LoginRes.Id.platform_id_email ? 3 : defaultViewType;
  }

  static final class OtherPlatformHolder extends Presenter<Platform> {
    @Override protected final void onBind(Platform platform, Object o) {
      super.onBind(platform, o);
      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // A new LoginManager is made per tap and runs this platform's login, with a
          // ShowFriendsListener receiving the outcome.
          new LoginManager().login(platform, getHostActivity(),
              new ShowFriendsListener(getHostActivity(), platform));
        }
      });
    }
  }

  static final class EmailHolder extends Presenter<Platform> {
    @Override protected final void onBind(Platform platform, Object o) {
      super.onBind(platform, o);
      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // Opens the email account screen with request code 3 and a listener for its result; the
          // start event is logged right after launching, before any result arrives.
          getHostActivity().startActivityForCallback(EmailAccountActivity.createIntent(getHostActivity()), 3,
              new ActivityResultListener() {
                @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
                  // -1 is Activity.RESULT_OK; on success LoginManager is told at once, but the
                  // success stat is deferred until the host activity is destroyed.
                  if (resultCode == -1) {
                    LoginManager loginManager = new LoginManager();
                    getHostActivity();
                    loginManager.onLoginSucceeded();
                    getHostActivity().addLifecycleListener(new ActivityLifecycleAdapter() {
                      @Override public void onActivityDestroyed(Activity activity) {
                        super.onActivityDestroyed(activity);
                        // The listener removes itself after firing so success is logged once per
                        // login; the extra falls back to 0 when no result intent came back.
                        LoginStats.logLoginSuccess(platform,
                            data == null ? 0 : data.getIntExtra("android.intent.extra.RETURN_RESULT", 0));
                        ((GifshowActivity) activity).removeLifecycleListener(this);
                      }
                    });
                  } else {
                    // Any other result code, including a cancel, counts as a failure, with the
                    // exception LoginStats extracts from the result intent.
                    LoginStats.logLoginFailure(platform, LoginStats.getLoginException(data),
                        data == null ? 0 : data.getIntExtra("android.intent.extra.RETURN_RESULT", 0));
                  }
                }
              });
          LoginStats.logLoginStart(platform);
        }
      });
    }
  }

  static final class IconHolder extends Presenter<Platform> {
    @Override protected final void onBind(Platform platform, Object o) {
      // Assumes the bound view is an ImageView; the icon is looked up from the platform id.
      super.onBind(platform, o);
      ((ImageView) view).setImageResource(
          SocialLoginPlatforms.getDarkIconRes(platform.getPlatformId()));
    }
  }

  static final class NameHolder extends Presenter<Platform> {
    @Override protected final void onBind(Platform platform, Object o) {
      // Assumes the bound view is a TextView; the title string resource is looked up by platform
      // id.
      super.onBind(platform, o);
      ((TextView) view).setText(SocialLoginPlatforms.getTitleRes(platform.getPlatformId()));
    }
  }

  static final class PhoneHolder extends Presenter<Platform> {
    @Override protected final void onBind(Platform platform, Object o) {
      super.onBind(platform, o);
      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // Same flow as EmailHolder but opens the phone account screen with request code 4; the
          // result handling below mirrors it.
          getHostActivity().startActivityForCallback(PhoneAccountActivity.createIntent(getHostActivity()), 4,
              new ActivityResultListener() {
                @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
                  if (resultCode == -1) {
                    LoginManager loginManager = new LoginManager();
                    getHostActivity();
                    loginManager.onLoginSucceeded();
                    getHostActivity().addLifecycleListener(new ActivityLifecycleAdapter() {
                      @Override public void onActivityDestroyed(Activity activity) {
                        super.onActivityDestroyed(activity);
                        LoginStats.logLoginSuccess(platform,
                            data == null ? 0 : data.getIntExtra("android.intent.extra.RETURN_RESULT", 0));
                        ((GifshowActivity) activity).removeLifecycleListener(this);
                      }
                    });
                  } else {
                    LoginStats.logLoginFailure(platform, LoginStats.getLoginException(data),
                        data == null ? 0 : data.getIntExtra("android.intent.extra.RETURN_RESULT", 0));
                  }
                }
              });
          LoginStats.logLoginStart(platform);
        }
      });
    }
  }
}
