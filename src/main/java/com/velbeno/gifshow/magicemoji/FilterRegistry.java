/*
 * Lets callers add GPUImage filters to an implementer or remove them.
 */
package com.velbeno.gifshow.magicemoji;

public interface FilterRegistry {
    void addFilter(jp.co.cyberagent.android.gpuimage.GPUImageFilter filter);

    void removeFilter(jp.co.cyberagent.android.gpuimage.GPUImageFilter filter);
}
