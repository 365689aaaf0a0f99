/*
 * Fixed-point math with 12 fractional bits, one = 4096: mul and div work on such values while
 * scaling down to avoid int overflow, sqrt runs Newton steps on div, and sin, cos and atan2 use
 * polynomial approximations built on them. sin and cos take fixed-point radians; atan2 returns
 * whole degrees as a plain int.
 */
package com.ly.a13_New.pyy;

public abstract class MathFP {
    private static int fracBits = 12;
    private static int shiftBits = 4;
    private static int fracMask = 0xFFF;
    private static int scaleFactor = 10000;
    private static int extraShift = 0;

    // 定点数 1.0
    private static int one = 4096;
    /**
     * PI in this format: 12868 / 4096 ≈ 3.1416.
     */
    private static int piFixed = 12868;
    private static int[] coefficients = {
            one,
            11134,
            30266,
            82270,
            223636,
    };
    public static int PI = piFixed;
    public static int atanCoefficient = coefficients[1];

    private static int max(int x, int y) {
        return (x < y) ? y : x;
    }

    private static int sqrt(int x) {
        if (x < 0) {
            throw new ArithmeticException("Bad Input");
        }

        if (x == 0) {
            return 0;
        }

        // Newton steps from (x + 1.0) / 2: for x = 4.0 (16384) the first guess is 10240 (2.5),
        // converging toward 8192 (2.0).
        int res = (x + one) >> 1;
        for (int i = 0; i < 16; i++) {
            res = (res + div(x, res)) >> 1;
        }

        if (res < 0) {
            throw new ArithmeticException("Overflow");
        }
        return res;
    }

    private static int mul(int x, int y) {
        int ret = 0;
        int m = fracMask;
        int f = fracBits;
        // A whole-number operand makes the product exact: mul(3.0, 1.5) = 3 * 6144 = 18432 (4.5).
        if ((m & x) == 0) {
            return (x >> f) * y;
        }
        else if ((m & y) == 0) {
            return (y >> f) * x;
        }
        else {
            boolean s = (x < 0 && y > 0) || (x > 0 && y < 0);
            if (x < 0)
                x = -x;
            if (y < 0)
                y = -y;

            // Drops low bits from both until they fit; f tracks the lost bits and the final shift
            // restores the 12-bit scale.
            while (max(x, y) >= (1 << (31 - f))) {
                x = x >> 1;
                y = y >> 1;
                m = m >> 1;
                f--;
            }

            ret = (x >> f) * (y >> f);
            ret = ret << f;

            // Adds fraction by fraction and both cross terms; 1.5 × 2.5 gives 8192 + 1024 + 4096 +
            // 2048 = 15360 (3.75).
            ret += (((x & m) * (y & m)) >> f) +
                    (((x & m) * (~m & y)) >> f) +
                    (((y & m) * (~m & x)) >> f);

            ret = ret << (fracBits - f);

            if (ret < 0) {
                throw new ArithmeticException("Overflow");
            }

            if (s) {
                ret = -ret;
            }
            return ret;
        }
    }

    private static int div(int x, int y) {
        try {
            int f = fracBits;
            if (y == one) {
                return x;
            }
            if ((fracMask & y) == 0) {
                return x / (y >> f);
            }
            boolean s = (x < 0 && y > 0) || (x > 0 && y < 0);
            if (x < 0)
                x = -x;
            if (y < 0)
                y = -y;

            while (max(x, y) >= (1 << (31 - f))) {
                x = x >> 1;
                y = y >> 1;
                f--;
            }
            // Prescaling keeps fractional bits: 1.0 / 0.5 is (4096 << 12) / 2048 = 8192 (2.0).
            x = x << f;
            x = x / y;
            x = x << (fracBits - f);

            if (s) {
                x = -x;
            }
            return x;

        } catch (Exception ex) {
            // A zero divisor hits the whole-number branch and throws, so div(x, 0) prints the
            // trace and returns 0.
            ex.printStackTrace();
            return 0;
        }
    }

    public static int cos(int len) {
        return sin(PI / 2 - len);
    }

    public static int sin(int value) {
        int angle, angle2;
        int tempsub;
        angle = mul(value, div((180 << fracBits), PI));

        angle %= (360 << fracBits);
        if (angle < 0) {
            angle += (360 << fracBits);
        }

        // Folds into [-90, 90] degrees, using sin(180 - a) = sin(a) and sin(a - 360) = sin(a).
        if (angle >= (90 << fracBits) && angle < (270 << fracBits)) {
            angle = (180 << fracBits) - angle;
        }
        else if (angle >= (270 << fracBits) && angle < (360 << fracBits)) {
            tempsub = (360 << fracBits) - angle;
            angle = -tempsub;
        }

        // Dividing by the plain int 90 keeps the format: angle2 is the angle as a fraction of a
        // right angle.
        angle2 = angle / 90;

        // 多项式近似
        int sq = mul(angle2, angle2);
        // Horner form in angle2 squared; at angle2 = one the terms give -18 + 326 - 2646 + 6434 =
        // 4096, so a right angle yields 1.0.
        int val = mul(-18 >> extraShift, sq);
        val += (326 >> extraShift);
        val = mul(val, sq);
        val -= (2646 >> extraShift);
        val = mul(val, sq);
        val += (6434 >> extraShift);

        val = mul(val, angle2);
        return val;
    }

    public static int atan2(int i, int j) {

        int sign = 0;
        int a = 0;
        int y = i;
        int x = j;

        if (y == 0 && x == 0) {
            return 0;
        }

        if (x == 0) {
            return (y > 0) ? 270 : 90;
        }

        if (y == 0) {
            return (x > 0) ? 0 : 180;
        }

        // y/x becomes (y/x) / sqrt(1 + (y/x)^2), the sine of the angle, for the arcsine polynomial
        // below.
        y = div(y, x);
        y = div(y, sqrt((one + mul(y, y))));

        if (((y < 0) ? -y : y) > one) {
            throw new ArithmeticException("Bad Input");
        }

        if (y < 0) {
            y = -y;
            sign = 1;
        }

        // 多项式近似
        a = mul(35 >> extraShift, y);
        a -= (146 >> extraShift);
        a = mul(a, y);
        a += (347 >> extraShift);
        a = mul(a, y);
        a -= (877 >> extraShift);
        a = mul(a, y);
        a += (6434 >> extraShift);
        a = PI / 2 - mul(sqrt((one - y)), a);

        if (sign != 0) {
            a = -a;
        }
        // 25736 is 2 × 12868, so this turns fixed-point radians into whole degrees.
        a = a * 360 / 25736;

        // Quadrant by the signs of the inputs: atan2(one, one) gets a = 45 and returns 360 - 45 =
        // 315.
        if (i < 0 && j > 0) {
            a = -a;
        }
        else if (i < 0 && j < 0) {
            a = 180 - a;
        }
        else if (i > 0 && j < 0) {
            a = 180 - a;
        }
        else if (i > 0 && j > 0) {
            a = 360 - a;
        }
        return a;
    }
}
