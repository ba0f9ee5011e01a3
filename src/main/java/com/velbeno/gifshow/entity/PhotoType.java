/*
 * Photo kinds, each mapped by toInt() to a fixed integer code.
 */
package com.velbeno.gifshow.entity;

public enum PhotoType {
    LIVESTREAM(2),
    IMAGE(6),
    VIEDO(3);
    
    private int mType;

    private PhotoType(int type) {
        this.mType = type;
    }

    public final int toInt() {
        return this.mType;
    }
}
