/*
 * Supplies a shared Random for inclusive range picks and a fixed 91-entry integer table whose
 * values rise from 0 to 10000.
 */
package com.ly.a13_New.tools;

import java.util.Random;

public class MathTools
{
    public static final int SINE_TABLE[];
    private static Random random = new Random();
    public MathTools()
    {
    }
    /**
     * Returns a random int between i and j inclusive, taking the bounds in either order. It
     * returns -1 if the remainder step throws.
     */
    public static final int randomInt(int i, int j)
    {
        int result = 0;
        int tmp = -1;
        if(i == j)
        {
            result = i;
        } else
        {
            // Swaps the bounds so that i holds the larger and j the smaller. For example,
            // randomInt(3, 7) becomes i=7 and j=3, which gives tmp 5 and results from 3 to 7.
            if(j >= i)
            {
                tmp = i;
                i = j;
                j = tmp;
            }
            tmp = (i - j) + 1;
            try
            {
                // The unsigned right shift clears the sign bit, so the remainder falls in
                // 0..tmp-1. If the span overflows to 0, as with Integer.MAX_VALUE and
                // Integer.MIN_VALUE, the modulo throws ArithmeticException.
                result = (random.nextInt() >>> 1) % tmp + j;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                result = -1;
            }
        }
        return result;
    }

    static 
    {
        // Valid indexes run from 0 through 90.
        SINE_TABLE = (new int[] {
            0, 175, 349, 523, 698, 872, 1045, 1219, 1392, 1564, 
            1736, 1908, 2079, 2250, 2419, 2588, 2756, 2924, 3090, 3256, 
            3420, 3584, 3746, 3907, 4067, 4226, 4384, 4540, 4695, 4848, 
            5000, 5150, 5299, 5446, 5592, 5736, 5878, 6018, 6157, 6293, 
            6428, 6561, 6691, 6820, 6947, 7071, 7193, 7314, 7431, 7547, 
            7660, 7771, 7880, 7986, 8090, 8192, 8290, 8387, 8480, 8572, 
            8660, 8746, 8829, 8910, 8988, 9063, 9135, 9205, 9272, 9336, 
            9397, 9455, 9511, 9563, 9613, 9659, 9703, 9744, 9781, 9816, 
            9848, 9877, 9903, 9925, 9945, 9962, 9976, 9986, 9994, 9998, 
            10000
        });
    }
}
