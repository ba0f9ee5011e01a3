/*
 * Holds fixed integer resource ids that the library refers to, grouped into animation ids and
 * array ids.
 */
package com.velbeno.utility;

/**
 * lib中使用的资源id。
 */
public final class ResourceIds {

    public static final class AnimIds {
        /**
         * Fields assigned in a static block are not compile-time constants, so callers read them
         * at run time; countrys is initialised in its declaration and is inlined into callers
         * instead.
         */
        public static final int fade_out;
        public static final int fade_in;
        static {
            fade_out = 2130968596;
            fade_in = 2130968595;
        }
    }

    public static final class ArrayIds {
        public static final int countrys = 2131427328;
        public static final int constellations;
        static {
            constellations = 2131427330;
        }
    }

}
