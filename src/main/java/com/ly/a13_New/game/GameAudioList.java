/*
 * Declares an empty class; it holds no state and offers no methods.
 */
package com.ly.a13_New.game;

public class GameAudioList {

}
