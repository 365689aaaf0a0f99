/*
 * Holds shared static settings: a mutable integer index and a fixed array of package-name strings.
 */
package com.ly.a13_New.pay;

public class ChannelConst {

    public static int channelIndex = 2;

    /**
     * The final modifier fixes only the array reference; its elements can still be reassigned.
     */
    public static final String[] channelPackages = {
             "",
            "com.3wjinbi",
            "com.18wjinbi",
             "com.80zuanshi",
             "com.300zuanshi",
            "com.200zuanshi"
    };
}
