/*
 * Download listener that ignores every event except low storage, which shows a toast using the
 * no_space string. Its callbacks are empty, non-final public methods, so a subclass only needs to
 * override the events it cares about.
 */
package com.velbeno.gifshow.download;

import com.velbeno.download.DownloadListener;
import com.velbeno.download.DownloadTask;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.ToastUtil;

public class KwaiDownloadListener implements DownloadListener
{
    public KwaiDownloadListener()
    {
    }

    @Override
    public void pending(DownloadTask task, int soFarBytes, int totalBytes)
    {
    }

    @Override
    public void progress(DownloadTask task, int soFarBytes, int totalBytes)
    {
    }

    @Override
    public void connected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes)
    {
    }

    /**
     * Declared to throw Throwable, so an override may throw from this callback.
     */
    @Override
    public void blockComplete(DownloadTask task) throws Throwable
    {
    }

    @Override
    public void completed(DownloadTask task)
    {
    }

    @Override
    public void started(DownloadTask task)
    {
    }

    @Override
    public void paused(DownloadTask task, int soFarBytes, int totalBytes)
    {
    }

    @Override
    public void error(DownloadTask task, Throwable e)
    {
    }

    @Override
    public void warn(DownloadTask task)
    {
    }

    @Override
    public void canceled(DownloadTask task)
    {
    }

    @Override
    public void resumed(DownloadTask task, int soFarBytes, int totalBytes)
    {
    }

    /**
     * This is the only callback with behavior; it shows the no_space string resource through
     * ToastUtil.
     */
    @Override
    public void lowStorage(DownloadTask task)
    {
        ToastUtil.alert(AppResources.StringRes.no_space);
    }
}
