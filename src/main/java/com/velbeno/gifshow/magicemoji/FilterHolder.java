/*
 * Holds one GPUImage filter that callers can read and replace.
 */
package com.velbeno.gifshow.magicemoji;

public interface FilterHolder {
    jp.co.cyberagent.android.gpuimage.GPUImageFilter getFilter();

    void setFilter(jp.co.cyberagent.android.gpuimage.GPUImageFilter filter);
}
