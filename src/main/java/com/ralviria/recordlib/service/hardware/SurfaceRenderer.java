package com.ralviria.recordlib.service.hardware;

import android.view.Surface;

public class SurfaceRenderer extends BaseRenderer {
	private Surface surface;

	public SurfaceRenderer(RenderSource source, Surface surface) {
		super(source);
		attachSurface(surface);
		this.surface = surface;
	}

	public void releaseSurface() {
		// The EGL surface is released before the Surface it wraps.
		super.releaseEglSurface();

		if (surface != null) {
			surface.release();
			surface = null;
		}
	}

	/**
	 * Works only while a surface is held; after releaseSurface it throws.
	 */
	public void setSource(RenderSource source) {
		if (surface != null) {
			this.source = source;
			attachSurface(surface);
		} else {
			throw new RuntimeException("not yet implemented for SurfaceTexture");
		}
	}
}
