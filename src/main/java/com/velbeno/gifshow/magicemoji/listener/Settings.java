/*
 * Keyed holder whose float array values can be read and replaced.
 */
package com.velbeno.gifshow.magicemoji.listener;

public interface Settings {
    float[] getValues();

    String getKey();

    void setValues(float[] values);

}
