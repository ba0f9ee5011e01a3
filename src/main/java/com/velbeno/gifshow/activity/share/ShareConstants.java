package com.velbeno.gifshow.activity.share;

/**
 * This class has no members; it is neither read nor instantiated.
 */
public final class ShareConstants
{
}
