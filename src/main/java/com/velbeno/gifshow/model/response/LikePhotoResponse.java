package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The reply of liking or unliking a photo.
 */
public class LikePhotoResponse implements Serializable {
    private static final long serialVersionUID = 6279272891712229604L;
}
