/*
 * Maps an index plus two strings to a resolved integer index.
 */
package com.velbeno.gifshow.magicemoji.loader;

public interface IndexResolver {
    int resolve(int index, String first, String second);
}
