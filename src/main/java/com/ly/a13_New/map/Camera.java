/*
 * Declares an empty class with no fields or methods, so it holds no state or behaviour.
 */
package com.ly.a13_New.map;

public class Camera {
}
