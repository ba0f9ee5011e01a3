package com.velbeno.plugin.magicemoji.event;

import com.velbeno.gifshow.camera.model.MagicEmoji;

/**
 * Posted on the event bus when a magic face is put on in the camera.
 */
public final class MagicFaceHolder {
    public final MagicEmoji.MagicFace magicFace;

    public MagicFaceHolder(MagicEmoji.MagicFace magicFace) {
        this.magicFace = magicFace;
    }
}
