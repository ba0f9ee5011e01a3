// Stand-in for VPCFilters' native setup: initKSImage() would load its filter library. The
// stand-in filters need none.
package com.viktorpih.VPCFiltersPlatform.android;

public final class CGPUImageFilterWrapper {
    private CGPUImageFilterWrapper() {
    }

    public static void initKSImage() {
    }
}
