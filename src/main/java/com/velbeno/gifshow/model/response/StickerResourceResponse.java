package com.velbeno.gifshow.model.response;

import java.io.Serializable;

/**
 * The sticker resources of the editor.
 */
public class StickerResourceResponse implements Serializable {
    private static final long serialVersionUID = 1423721090180034821L;
}
