/*
 * Home screen activity that hosts the tab host fragment and routes home deep links to a tab. On
 * resume it offers to reopen the last saved preview intent if its media files still exist. On back
 * it closes the drawer, offers a pending ad install, or exits after a second press within 2.5
 * seconds. A static weak reference tracks the live instance for getInstance(). Create, resume and
 * destroy call the hooks of the init modules from MainApplication and record the time each takes.
 * The page, count, params and URL getters describe the current tab.
 */
package com.velbeno.gifshow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.ViewTreeObserver;

import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.experiment.ExperimentManager;
import com.velbeno.gifshow.homepage.HomeTabHostFragment;
import com.velbeno.gifshow.homepage.event.HomeBackPressEvent;
import com.velbeno.gifshow.init.InitManager;
import com.velbeno.gifshow.init.InitModule;
import com.velbeno.gifshow.init.module.ClearOldCacheModule;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.photoad.PendingInstallManager;
import com.velbeno.gifshow.photoad.PhotoAdUtils;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.live.LivePlugin;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.toast.SlideToast;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.Log;
import com.velbeno.utility.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

public class HomeActivity extends GifshowActivity {
  /**
   * Weak, so a destroyed activity can still be collected; getInstance() also ignores an instance
   * that is finishing.
   */
  private static WeakReference<HomeActivity> instance;
  public HomeTabHostFragment tabHostFragment;
  /**
   * Time in ms of the last back press that showed the exit hint.
   */
  private long lastBackPressTime;
  /**
   * Set by the install dialog's positive button and read on dismiss to choose which result is
   * reported.
   */
  boolean installClicked;

  public static void start(Context context) {
    if (context != null) {
      Intent intent = new Intent(context, HomeActivity.class);
      // NEW_TASK allows starting from a non-activity context; CLEAR_TASK drops the activities
      // already in the task, so home becomes its only root.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      context.startActivity(intent);
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // Saved so it can be restored if this launch is abandoned below.
    final WeakReference<HomeActivity> previous = instance;
    instance = new WeakReference<>(this);
    super.onCreate(savedInstanceState);
    // A launcher MAIN intent reaching an activity that is not the task root means the launcher was
    // tapped over an existing task, so this copy finishes and the earlier instance stays
    // registered.
    if (!isTaskRoot()) {
      final Intent intent = getIntent();
      final String action = intent.getAction();
      if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
          && action != null
          && action.equals(Intent.ACTION_MAIN)) {
        instance = previous;
        finish();
        return;
      }
    }
    MainApplication.getInitModules().dispatchHomeActivityCreate(this, savedInstanceState);
    handleIntent(getIntent());
    // Only a three-layer LayerDrawable is adjusted. Layer 0 starts below the status bar, layer 1
    // below the status and title bars, and layer 2 a further 0.1 dp lower; e.g. a 72 px status bar
    // and a 144 px title bar give insets of 72, 216, and 216 plus 0.1 dp in pixels.
    final Drawable background = getResources().getDrawable(R.drawable.splash_background);
    if (background != null
        && background instanceof LayerDrawable
        && ((LayerDrawable) background).getNumberOfLayers() == 3) {
      final int top = DisplayUtils.getStatusBarHeight(this);
      final int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
      ((LayerDrawable) background).setLayerInset(0, 0, top, 0, 0);
      ((LayerDrawable) background).setLayerInset(1, 0, top + titleBarHeight, 0, 0);
      ((LayerDrawable) background)
          .setLayerInset(
              2,
              0,
              top + titleBarHeight + DisplayUtils.dpToPx(MainApplication.getInstance(), 0.1f),
              0,
              0);
      getWindow().setBackgroundDrawable(background);
    }
    // On the first pre-draw the splash background is replaced by a transparent color and the
    // listener removes itself; returning false cancels that single draw pass.
    getWindow()
        .getDecorView()
        .getViewTreeObserver()
        .addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener() {
              @Override
              public boolean onPreDraw() {
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
              }
            });
  }

  @Override
  protected final void onInitWindow() {}

  @Override
  protected void onResume() {
    super.onResume();
    final InitManager initManager = MainApplication.getInitModules();
    // Each module's onHomeReady is timed with elapsedRealtime, and the cost is recorded under
    // onHomeActivityResume.
    for (InitModule module : initManager.modules) {
      long start = SystemClock.elapsedRealtime();
      module.onHomeReady(this);
      initManager.recordCost(module, "onHomeActivityResume", SystemClock.elapsedRealtime() - start);
    }
    boolean needRecover = false;
    if (MainApplication.currentUser.isLoggedIn()) {
      // Recovery is checked only for logged-in users, and only when a saved preview intent exists.
      final Intent intent = AppSettings.getLastIntoPreviewIntent();
      if (intent != null) {
        boolean fileExist;
        // fileExist is set from the extras in the order PHOTOS, BUFFER, VIDEO, VIDEOS, and each
        // extra that is present overwrites the previous result; e.g. if every PHOTOS file exists
        // but the VIDEO file is missing, the result is false.
        if (intent.hasExtra("PHOTOS")) {
          fileExist = true;
          final String[] files = intent.getStringArrayExtra("PHOTOS");
          for (final String f : files) {
            if (!new File(f).exists()) {
              fileExist = false;
              break;
            }
          }
        } else {
          fileExist = false;
        }
        if (intent.hasExtra("BUFFER")) {
          final String file = intent.getStringExtra("BUFFER");
          fileExist = new File(file).exists();
        }
        if (intent.hasExtra("VIDEO")) {
          final String file = intent.getStringExtra("VIDEO");
          fileExist = new File(file).exists();
        }
        if (intent.hasExtra("VIDEOS")) {
          fileExist = true;
          final String[] files = intent.getStringArrayExtra("VIDEOS");
          for (final String f : files) {
            if (!new File(f).exists()) {
              fileExist = false;
              break;
            }
          }
        }
        if (fileExist) {
          needRecover = true;
          // Positive restarts the saved intent; negative discards it and clears the old cache.
          Dialogs.builder(this)
              .setTitle(R.string.recover_crash_video_title)
              .setPositiveButton(
                  R.string.ok,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      startActivity(intent);
                    }
                  })
              .setNegativeButton(
                  R.string.cancel,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      AppSettings.clearLastIntoPreviewIntent();
                      new ClearOldCacheModule().clearOldCache();
                    }
                  })
              .show();
        }
      }
    }

    // The cache is cleared here only when no recovery dialog was shown, so the files the saved
    // intent needs stay on disk while the user decides.
    if (!needRecover) {
      new ClearOldCacheModule().clearOldCache();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A deferred app/stop event is reported and logging is stopped before the modules' onHomeStop
    // hooks, which are timed the same way as the resume hooks.
    LogDispatcher.reportDeferred("app", "stop");
    LogDispatcher.stopLogging();
    final InitManager initManager = MainApplication.getInitModules();
    for (InitModule module : initManager.modules) {
      long start = SystemClock.elapsedRealtime();
      module.onHomeStop(this);
      initManager.recordCost(module, "onHomeActivityDestroy", SystemClock.elapsedRealtime() - start);
    }
  }

  public static HomeActivity getInstance() {
    // Null when no instance was ever registered, the activity has been collected, or it is
    // finishing.
    HomeActivity act = instance == null ? null : instance.get();
    if (act != null && act.isFinishing()) {
      act = null;
    }
    return act;
  }

  private void handleIntent(final Intent intent) {
    if (intent != null && intent.getData() != null) {
      Uri data = intent.getData();
      if ("kwai".equals(data.getScheme()) && "home".equals(data.getHost())) {
        getIntent().putExtra("show_tab_type", parseTabType(data));
      }
    }
    // The tab type comes from the intent passed in.
    int tabType = parseTabType(intent != null ? intent.getData() : null);
    // The first call creates the fragment with the tab type as an argument, cancels any slide
    // toast on screen, and runs the replace immediately, so the fragment is attached before
    // onCreate goes on; later calls only switch the tab.
    if (tabHostFragment == null) {
      tabHostFragment = new HomeTabHostFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("show_tab_type", tabType);
      tabHostFragment.setArguments(bundle);
      SlideToast toast = ToastUtil.getCurrentToast();
      if (toast != null) {
        toast.cancel();
      }
      FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
      mFragmentTransaction.replace(android.R.id.content, tabHostFragment);
      mFragmentTransaction.commit();
      getSupportFragmentManager().executePendingTransactions();
    } else {
      tabHostFragment.selectHomeType(tabType);
    }
  }

  @Override
  public final int getCount() {
    // Uses the base value until the fragment exists.
    return tabHostFragment != null ? tabHostFragment.getPage() : super.getCount();
  }

  @Override
  public final int getCategory() {
    return 2;
  }

  @Override
  public final int getPage() {
    if (tabHostFragment == null) {
      return super.getPage();
    }
    // An open start drawer reports page 46. Otherwise the current tab's value is read by casting
    // it to BaseRecyclerFragment, and the cast throws ClassCastException for any other fragment
    // type.
    if (tabHostFragment.mDrawerLayout != null && tabHostFragment.mDrawerLayout.isDrawerOpen(Gravity.START)) {
      return 46;
    }
    if (tabHostFragment.getCurrentFragment() == null) {
      return super.getPage();
    }
    return ((BaseRecyclerFragment) tabHostFragment.getCurrentFragment()).getPageCount();
  }

  @Override
  public final String getPageParams() {
    if (tabHostFragment == null || tabHostFragment.getCurrentFragment() == null) {
      return super.getPageParams();
    }
    return ((BaseRecyclerFragment) tabHostFragment.getCurrentFragment()).getInstanceId();
  }

  private static int parseTabType(Uri uri) {
    int tabType;
    if (uri == null || StringUtils.isEmpty((CharSequence) uri.getLastPathSegment())) {
      tabType = AppSettings.getHomeType();
    } else {
      switch (uri.getLastPathSegment()) {
        case "hot":
          tabType = 7;
          break;
        case "following":
          tabType = 6;
          break;
        case "local":
          tabType = 10;
          break;
        default:
          tabType = AppSettings.getHomeType();
          break;
      }
    }
    return tabType;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
  }

  @Override
  public final String getUrl() {
    return tabHostFragment != null ? tabHostFragment.getPageName() : "ks://home";
  }

  @Override
  public void onBackPressed() {
    if (tabHostFragment != null) {
      // close the drawer first if it is open
      if (tabHostFragment.mDrawerLayout.isDrawerOpen(Gravity.START)) {
        tabHostFragment.mDrawerLayout.closeDrawer(Gravity.START);
        return;
      }
    }

    boolean handled = false;

    // Only an experiment value of 1 enables the install offer; null or any other value skips it.
    Integer showInstall =
        (Integer)
            ExperimentManager.getInstance()
                .getValue(ExperimentManager.ExperimentKey.SHOW_INSTALL_APP_ON_BACK, Integer.class);
    if (showInstall != null && showInstall == 1) {
      // if there is a installable ad, dialog for installation.
      final PendingInstallManager.PendingInstall adInfo =
          PendingInstallManager.getInstance().getPendingInstall();
      // The pending install is cleared before the dialog, so each one is offered once at most,
      // whatever the user chooses.
      PendingInstallManager.getInstance().clearPendingInstall();
      if (adInfo != null) {
        installClicked = false;
        Dialogs.createDialog(this, -1, R.string.ad_app_tip_msg, R.string.ad_app_tip_yes, R.string.cancel,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                installClicked = true;
                // Opens the saved APK with an ACTION_VIEW intent whose MIME type comes from the
                // file name. If the file is missing, no install starts, yet the click still counts
                // as confirmed on dismiss.
                File f = new File(adInfo.apkPath);
                if (f.exists()) {
                  Intent intentInstall = new Intent(Intent.ACTION_VIEW);
                  intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                  intentInstall.setDataAndType(Uri.fromFile(f), StringUtils.getMimeType(f.getName()));
                  startActivity(intentInstall);
                }
              }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialog) {
                if (installClicked) {
                  PhotoAdUtils.reportInstallConfirmed(adInfo.adData);
                } else {
                  PhotoAdUtils.reportInstallCanceled(adInfo.adData);
                }
              }
            });
        // This press is used up by the offer, so it does not count toward exiting.
        handled = true;
      }
    }

    if (!handled) {
      long now = System.currentTimeMillis();
      // Exit needs two presses less than 2500 ms apart; e.g. presses at 1000 and 3000 ms exit,
      // while at 1000 and 4000 ms the second press only restarts the window.
      if (now - lastBackPressTime < 2500) {
        // Live connections and the proxy are closed first. A failure is only logged so the exit
        // still goes ahead, and if exitApp throws, the activity simply finishes.
        try {
          PluginFactory.getPlugin(LivePlugin.class).closeAllConnections();
          MainApplication.stopProxy();
        } catch (Exception e) {
          Log.e("@", "fail to stop web proxy");
        }
        try {
          exitApp();
        } catch (Throwable e) {
          e.printStackTrace();
          finish();
        }
      } else {
        lastBackPressTime = now;
        // A first press posts HomeBackPressEvent on the default EventBus and shows the press-again
        // hint.
        EventBus.getDefault().post(new HomeBackPressEvent());
        ToastUtil.info(R.string.exit_press_again);
      }
    }
  }

  @Override
  protected final void applyExitTransition() {}
}
