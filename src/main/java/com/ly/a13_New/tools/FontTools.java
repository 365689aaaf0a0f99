/*
 * Holds a static Hashtable cache that is empty when the class loads and has no accessor.
 */
package com.ly.a13_New.tools;

import java.util.Hashtable;

public class FontTools
{

    public FontTools()
    {
    }

    private static Hashtable fontCache;

    static 
    {
        fontCache = new Hashtable();
    }
}
