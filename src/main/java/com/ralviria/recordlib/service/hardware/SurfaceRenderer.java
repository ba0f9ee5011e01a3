/*
 * Wraps an Android Surface as a SurfaceSink output. The constructor attaches it to a render
 * context, setSource re-attaches it to another, and releaseSurface frees the EGL surface before
 * the Surface.
 */
package com.ralviria.recordlib.service.hardware;

import android.view.Surface;

import com.velbeno.gifshow.camera.recorder.encoder.RenderContext;
import com.velbeno.gifshow.camera.recorder.encoder.SurfaceSink;

public class SurfaceRenderer extends SurfaceSink {
	private Surface surface;

	public SurfaceRenderer(RenderContext source, Surface surface) {
		super(source);
		attachSurface(surface);
		this.surface = surface;
	}

	public void releaseSurface() {
		super.releaseEglSurface();

		if (surface != null) {
			surface.release();
			surface = null;
		}
	}

	public void setSource(RenderContext source) {
		// Works only until releaseSurface clears the surface; after that it throws.
		if (surface != null) {
			this.renderContext = source;
			attachSurface(surface);
		} else {
			throw new RuntimeException("not yet implemented for SurfaceTexture");
		}
	}
}
