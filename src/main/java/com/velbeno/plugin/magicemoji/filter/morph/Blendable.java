/*
 * Holds eleven GLSL blend modes as two parallel tables. BLEND_STATEMENTS gives a fragment-shader
 * line that writes gl_FragColor by blending source with target. BLEND_FUNCTIONS gives the bare
 * function name used in that line.
 */
package com.velbeno.plugin.magicemoji.filter.morph;

public abstract interface Blendable
{
  public static final String[] BLEND_STATEMENTS = { "gl_FragColor = blendNormal(source, target);", "gl_FragColor = multiplyBlend(source, target);", "gl_FragColor = darkenBlend(source, target);", "gl_FragColor = colorBurn(source, target);", "gl_FragColor = linearBurn(source, target);", "gl_FragColor = lightenBlend(source, target);", "gl_FragColor = screenBlend(source, target);", "gl_FragColor = colorDodgeBlend(source, target);", "gl_FragColor = overlayBlend(source, target);", "gl_FragColor = softLightBlend(source, target);", "gl_FragColor = hardLightBlend(source, target);" };
  public static final String[] BLEND_FUNCTIONS = { "blendNormal", "multiplyBlend", "darkenBlend", "colorBurn", "linearBurn", "lightenBlend", "screenBlend", "colorDodgeBlend", "overlayBlend", "softLightBlend", "hardLightBlend" };

  /**
   * Each constant's value() equals the index of its entry in both tables, e.g. OVERLAY is 8, which
   * picks overlayBlend and its statement.
   */
  public static enum BlendMode
  {
    NORMAL(0),
    MULTIPLY(1),
    DARKEN(2),
    COLORBURN(3),
    LINEARBURN(4),
    LIGHTEN(5),
    SCREEN(6),
    COLORDODGE(7),
    OVERLAY(8),
    SOFTLIGHT(9),
    HARDLIGHT(10);

    private int value;

    private BlendMode(int value)
    {
      this.value = value;
    }

    public final int value()
    {
      return this.value;
    }
  }
}
