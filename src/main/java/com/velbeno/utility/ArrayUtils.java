package com.velbeno.utility;

public final class ArrayUtils {

    /**
     * The first index of value in the array, or -1.
     */
    public static int indexOf(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
