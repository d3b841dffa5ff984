/*
 * Holds seven public static int constants whose values run consecutively, each exactly one above
 * the one before it.
 */
package com.google.android.gms.ads.d;

public final class a_2 {
    public static final int s1 = 2131558521;
    public static final int s2 = 2131558522;
    public static final int s3 = 2131558523;
    public static final int s4 = 2131558524;
    public static final int s5 = 2131558525;
    public static final int s6 = 2131558526;
    public static final int s7 = 2131558527;
}
