/*
 * Holds one shared public array of four message strings for game code.
 */
package com.ly.a13_New.game;

public class GameConst {

    public static final String[] messages = new String[]{
        "\u63d0\u793a", "\u786e\u5b9a\u9000\u51fa\u6e38\u620f?", "\u786e\u5b9a", "\u8fd4\u56de"
    };

}
