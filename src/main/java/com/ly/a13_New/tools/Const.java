/*
 * Holds nine shared boxed Integer constants, numbered zero through eight, which are assigned once
 * when the class is first loaded.
 */
package com.ly.a13_New.tools;

public class Const
{
    public static final Integer VALUE_0;
    public static final Integer VALUE_1;
    public static final Integer VALUE_2;
    public static final Integer VALUE_3;
    public static final Integer VALUE_4;
    public static final Integer VALUE_5;
    public static final Integer VALUE_6;
    public static final Integer VALUE_7;
    public static final Integer VALUE_8;

    static 
    {
		// The counter is post-incremented, so each constant takes the current value before it
		// advances: VALUE_0 gets 0 and VALUE_8 gets 8.
		int VALUE_INDEX =0;
		// Each new Integer call creates a distinct object, so compare these constants with equals
		// rather than ==.
		VALUE_0 = new Integer(VALUE_INDEX++);
		VALUE_1 = new Integer(VALUE_INDEX++);
		VALUE_2 = new Integer(VALUE_INDEX++);
		VALUE_3 = new Integer(VALUE_INDEX++);
		VALUE_4 = new Integer(VALUE_INDEX++);
		VALUE_5 = new Integer(VALUE_INDEX++);
		VALUE_6 = new Integer(VALUE_INDEX++);
		VALUE_7 = new Integer(VALUE_INDEX++);
		VALUE_8 = new Integer(VALUE_INDEX++);
    }
}
