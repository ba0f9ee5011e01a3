/*
 * Base fragment that forwards show and log-state calls to its host activity, but only when that
 * host is a LogStateListener; it picks up the host in onActivityCreated. Until then, and for any
 * other host, reportShow, resetLogState and refreshLogState do nothing. onResume reports one show
 * unless a subclass turns shouldReportOnResume off. refresh stamps startTime, and onPause cancels
 * the current slide toast. The remaining page getters return neutral defaults (0, an empty string
 * or null) for subclasses to override.
 */
package com.velbeno.gifshow.recycler.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.fragment.Refreshable;
import com.velbeno.gifshow.log.LogStateListener;
import com.velbeno.gifshow.util.PageIdProvider;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.widget.toast.SlideToast;
import com.velbeno.utility.AppGlobals;
import com.velbeno.utility.Log;
import com.velbeno.utility.reflect.ReflectUtils;

import java.util.UUID;

public class BaseRecyclerFragment extends com.trello.rxlifecycle2.components.support.RxFragment
        implements Refreshable, LogStateListener, PageIdProvider{
    private static final String TAG = BaseRecyclerFragment.class.getSimpleName();

    /**
     * 开始时间, 在refresh()中记录
     * Start time, recorded in refresh()
     */
    protected long startTime;

    /**
     * Host that receives the forwarded log calls. It is null until onActivityCreated finds a
     * LogStateListener host, which is why every forwarding method checks it first.
     */
    private LogStateListener parentCallback;

    /**
     * 实例ID(自动生成)
     * Instance ID (automatically generated)
     */
    private String instanceId;

    @Override
    public int getPage() {
        // Default page id is 0. Subclasses override it to report their page.
        return 0;
    }

    /**
     * 获取页面名字
     * Get the page name
     */
    public String getPageName() {
        // The URL is read only from a GifshowActivity host. A detached fragment or any other host
        // gives an empty string, not null.
        if (getActivity() instanceof GifshowActivity) {
            GifshowActivity activity = (GifshowActivity) getActivity();
            return activity.getUrl();
        }
        return "";
    }

    public final String getLogPageParam() {
        if (getActivity() instanceof GifshowActivity) {
            GifshowActivity activity = (GifshowActivity) getActivity();
            return activity.getPreUrl();
        }
        return "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof LogStateListener) {
            // 需要从上级画面获取信息
            // Need Get Information from Upper Screen
            LogStateListener activity = (LogStateListener) getActivity();
            // Stored before refreshLogState is called, because refreshLogState forwards only when
            // parentCallback is set.
            parentCallback = activity;
            refreshLogState();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        if (AppGlobals.debugMode) Log.debug(TAG, "onAttach " + this);
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        if (AppGlobals.debugMode) Log.debug(TAG, "onDestroyView " + this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空子FragmentManager
        // Clear the child fragment manager by reflection
        ReflectUtils.setField(this, "mChildFragmentManager", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a show count of 1 on every resume. TabHostFragment returns false here and reports
        // for its current child tab instead.
        if (shouldReportOnResume()) {
            reportShow(1);
        }
    }

    @Override
    public final void reportShow(int showCount) {
        if (parentCallback != null) {
            parentCallback.reportShow(showCount);
        }
    }

    @Override
    public final void resetLogState() {
        if (parentCallback != null) {
            parentCallback.resetLogState();
        }
    }

    @Override
    public final void refreshLogState() {
        if (parentCallback != null) {
            parentCallback.refreshLogState();
        }
    }

    protected boolean shouldReportOnResume() {
        return true;
    }

    @Override
    public void onPause() {
        // Cancels whatever slide toast is current, if any, before the pause reaches the
        // superclass.
        SlideToast toast = ToastUtil.getCurrentToast();
        if (toast != null) {
            toast.cancel();
        }
        super.onPause();
    }

    @Override
    public void refresh() {
        // 记录开始时间
        // Record the start time
        startTime = System.currentTimeMillis();
    }

    @Override
    public void finishLoading() {}

    public int getPageIndex() {
        return 0;
    }

    public int getPageCount() {
        return 0;
    }

    /**
     * The kind of page for logging; 0 when the page has none.
     */
    public int getPageType() {
        return 0;
    }

    public String getPageCategory() {
        return "";
    }

    public ClientContent.ContentPackage getContentPackage() {
        return null;
    }

    public static String getPageTag() {
        return "";
    }

    public final String getInstanceId() {
        // The first call stores a random UUID string. Later calls return that same value, because
        // nothing else assigns instanceId.
        if (TextUtils.isEmpty(instanceId)) {
            instanceId = UUID.randomUUID().toString();
        }
        return instanceId;
    }
}
