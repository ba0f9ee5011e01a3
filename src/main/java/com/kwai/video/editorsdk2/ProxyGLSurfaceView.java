/*
 * Makes the view hand out a SurfaceHolderProxy around its real holder, so callbacks added through
 * getHolder keep the view last.
 */
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class ProxyGLSurfaceView extends GLSurfaceView {
    protected SurfaceHolder mSurfaceHolderProxy;

    public ProxyGLSurfaceView(Context context) {
        super(context);
        mSurfaceHolderProxy = new SurfaceHolderProxy(super.getHolder(), this);
    }

    public ProxyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceHolderProxy = new SurfaceHolderProxy(super.getHolder(), this);
    }

    public SurfaceHolder getHolder() {
        // The proxy field is still null while the superclass constructor runs, so calls made then
        // get the real holder.
        return mSurfaceHolderProxy != null?mSurfaceHolderProxy:super.getHolder();
    }
}
