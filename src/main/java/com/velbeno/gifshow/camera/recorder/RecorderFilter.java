/*
 * A ProxyFilter subclass that adds no members.
 */
package com.velbeno.gifshow.camera.recorder;

import com.velbeno.plugin.magicemoji.filter.ProxyFilter;

public final class RecorderFilter extends ProxyFilter{

}
