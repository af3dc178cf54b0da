/*
 * Returns a new StringBuilder presized to capacity holding the four strings appended in order; a
 * capacity that is too small only causes growth.
 */
package com.syriria.xiqmobileapp.activity.manage;

public final class StringConcatenator {
    // string concatenation
    public static StringBuilder concatenate(int capacity,String str1, String str2, String str3, String str4) {
        return new StringBuilder(capacity).append(str1).append(str2).append(str3).append(str4);
    }
}
