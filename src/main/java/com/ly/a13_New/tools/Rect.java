/*
 * Declares an empty class with no fields, only a public no-argument constructor.
 */
package com.ly.a13_New.tools;

public class Rect
{

    public Rect()
    {
    }
}
