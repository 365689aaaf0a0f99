/*
 * Swept test for two axis-aligned boxes, each given by top-left corner, size and velocity per
 * step. It works on centres and per-axis gaps, rejects axes that cannot close within a step, and
 * advances both centres to the contact time. Overlapping boxes return their current centres.
 */
package com.ly.a13_New.tools;

public class CollisionTools
{
    // Returns the centres of both moving boxes at the moment they touch within one step, or null if they do not.
    public static int[] computeCollision(float x1, float y1, float width1, float height1, float speedX1, float speedY1, 
            float x2, float y2, float width2, float height2, float speedX2, float speedY2)
    {
        float halfWidth1 = width1 / 2.0F;
        float halfHeight1 = height1 / 2.0F;
        float centerX1 = x1 + halfWidth1;
        float centerY1 = y1 + halfHeight1;
        float halfWidth2 = width2 / 2.0F;
        float halfHeight2 = height2 / 2.0F;
        float centerX2 = x2 + halfWidth2;
        float centerY2 = y2 + halfHeight2;
        float halfWidthSum = halfWidth1 + halfWidth2;
        float halfHeightSum = halfHeight1 + halfHeight2;
        // Positive means empty space along the axis, and zero or less means the projections
        // overlap; boxes 10 wide with centres 5 and 35 give 30 - 10 = 20.
        float gapX = Math.abs(centerX1 - centerX2) - halfWidthSum;
        float gapY = Math.abs(centerY1 - centerY2) - halfHeightSum;
        if(gapX <= 0.0F && gapY <= 0.0F)
            return (new int[] {
                (int)centerX1, (int)centerY1, (int)centerX2, (int)centerY2
            });
        // On a separated axis, boxes moving apart or standing still, judged by their left or top
        // edges, never meet.
        if(gapX > 0.0F && (speedX1 >= 0.0F && speedX2 <= 0.0F && x1 >= x2 || speedX1 <= 0.0F && speedX2 >= 0.0F && x1 <= x2))
            return null;
        if(gapY > 0.0F && (speedY1 >= 0.0F && speedY2 <= 0.0F && y1 >= y2 || speedY1 <= 0.0F && speedY2 >= 0.0F && y1 <= y2))
            return null;
        // Moving the same way with the box ahead at least as fast also never closes the gap.
        if(gapX > 0.0F && (speedX1 >= 0.0F && speedX2 >= 0.0F && x1 > x2 && speedX1 >= speedX2 || speedX1 <= 0.0F && speedX2 <= 0.0F && x1 < x2 && speedX1 <= speedX2))
            return null;
        if(gapY > 0.0F && (speedY1 >= 0.0F && speedY2 >= 0.0F && y1 >= y2 && speedY1 >= speedY2 || speedY1 <= 0.0F && speedY2 <= 0.0F && y1 <= y2 && speedY1 <= speedY2))
            return null;
        float relativeSpeedX;
        // Closing speed per axis: +3 and -2 give 5, and +5 and +2 give 3.
        if(speedX1 > 0.0F && speedX2 < 0.0F || speedX1 < 0.0F && speedX2 > 0.0F)
            relativeSpeedX = Math.abs(speedX1) + Math.abs(speedX2);
        else
            relativeSpeedX = Math.abs(speedX1 - speedX2);
        float relativeSpeedY;
        if(speedY1 > 0.0F && speedY2 < 0.0F || speedY1 < 0.0F && speedY2 > 0.0F)
            relativeSpeedY = Math.abs(speedY1) + Math.abs(speedY2);
        else
            relativeSpeedY = Math.abs(speedY1 - speedY2);
        if(relativeSpeedX == 0.0F && gapX > 0.0F || relativeSpeedY == 0.0F && gapY > 0.0F)
            return null;
        float timeX = relativeSpeedX == 0.0F ? -1.0F : gapX / relativeSpeedX;// 已重叠的一轴不限制
        float timeY = relativeSpeedY == 0.0F ? -1.0F : gapY / relativeSpeedY;
        if(timeX > 1.0F || timeY > 1.0F)
            return null;
        float time;
        // Contact happens when the later axis closes, and by then the other axis must not have
        // travelled more than its half-size sum. Example: gapX 20 at speed 40 gives 0.5 and gapY
        // 10 at 40 gives 0.25, so time is 0.5 if 40 * 0.5 = 20 fits within halfHeightSum.
        if(timeY > timeX)
        {
            if(relativeSpeedX * timeY > halfWidthSum)
                return null;
            time = timeY;
        } else
        {
            if(relativeSpeedY * timeX > halfHeightSum)
                return null;
            time = timeX;
        }
        return (new int[] {
            (int)(speedX1 * time + centerX1), (int)(speedY1 * time + centerY1), (int)(speedX2 * time + centerX2), (int)(speedY2 * time + centerY2)
        });
    }
}
