package com.velbeno.gifshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.framework.lifecycle.ActivityLifecycleListener;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the app's screens. A screen names its page for logging (getUrl, getPage,
 * getCategory), and every page it starts learns that url as its previous url (getPreUrl).
 * Results of pages started with startActivityForCallback go to the listener that asked for them,
 * and every result also goes to the listeners added with addActivityResultListener.
 */
public class GifshowActivity extends BaseActivity {
    private static final String KEY_PRE_URL = "arg_pre_url";
    private static final String KEY_PAGE_PATH = "page_path";

    public final List<ActivityResultListener> activityResultListeners = new CopyOnWriteArrayList<>();
    /**
     * The lifecycle events of this activity, for RxLifecycleAndroid.bindActivity.
     */
    public final Observable<ActivityEvent> lifecycleSubject = lifecycle();
    private final SparseArray<ActivityResultListener> callbacks = new SparseArray<>();
    private final List<ActivityLifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    /**
     * 1 once the page's list has loaded, 2 when loading it failed.
     */
    int pageState;

    /**
     * A profile started from a photo finishes this page instead when the previous page already
     * shows that profile, unless a new page is forced here.
     */
    public static boolean shouldOpenNewPage() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitWindow();
    }

    /**
     * Sets up the window before the content is laid out.
     */
    protected void onInitWindow() {
        applyWindowFlags();
    }

    protected void applyWindowFlags() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        clearPendingState();
    }

    /**
     * Drops a launch tag that a caller left behind.
     */
    protected void clearPendingState() {
        statTag = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ActivityLifecycleListener listener : lifecycleListeners) {
            listener.onActivityDestroyed(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        applyExitTransition();
    }

    protected void applyExitTransition() {
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    /**
     * Leaves the app: every activity of the task finishes.
     */
    public void exitApp() {
        finishAffinity();
    }

    /**
     * The page address of this screen, such as "ks://home".
     */
    public String getUrl() {
        return "";
    }

    /**
     * The url of the page that started this one, with the tag it set for the launch.
     */
    public String getPreUrl() {
        return getIntent() == null ? null : getIntent().getStringExtra(KEY_PRE_URL);
    }

    /**
     * The page path this screen was opened with.
     */
    public String getPagePath(View view) {
        return getIntent() == null ? null : getIntent().getStringExtra(KEY_PAGE_PATH);
    }

    public int getPage() {
        return 0;
    }

    public int getCategory() {
        return 0;
    }

    public int getCount() {
        return 0;
    }

    public String getPageParams() {
        return "";
    }

    public Object[] getLogParams() {
        return new Object[0];
    }

    public String[] getStatParams() {
        return new String[0];
    }

    public int getActionBarStyle() {
        return 0;
    }

    public void setPageState(int state) {
        pageState = state;
    }

    /**
     * Mode 1 keeps the screen in portrait.
     */
    public void setScreenMode(int mode) {
        setRequestedOrientation(mode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        String url = getUrl();
        intent.putExtra(KEY_PRE_URL, statTag == null ? url : url + "#" + statTag);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Starts a page whose result goes to the listener, once.
     */
    public void startActivityForCallback(Intent intent, int requestCode, ActivityResultListener listener) {
        callbacks.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    public void addActivityResultListener(ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultListener callback = callbacks.get(requestCode);
        if (callback != null) {
            callbacks.remove(requestCode);
            callback.onActivityResult(requestCode, resultCode, data);
        }
        for (ActivityResultListener listener : activityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The listener is told when this activity is destroyed.
     */
    public void addLifecycleListener(ActivityLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public void removeLifecycleListener(ActivityLifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }
}
