/*
 * A Fresco ImageRequest that carries a caller-supplied tag string, and ImageStatListener reports
 * statistics only for requests of this type.
 */
package com.velbeno.gifshow.image;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public final class TaggedImageRequest extends ImageRequest {
  public final String requestTag;

  public TaggedImageRequest(ImageRequestBuilder builder, String tag) {
    super(builder);
    requestTag = tag;
  }
}
