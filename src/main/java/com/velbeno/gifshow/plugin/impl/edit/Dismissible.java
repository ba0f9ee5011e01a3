/*
 * Single-method callback interface; EditPlugin.getBitmap takes one as a parameter.
 */
package com.velbeno.gifshow.plugin.impl.edit;

public interface Dismissible {

  void dismiss();
}
