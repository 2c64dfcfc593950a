/*
 * Stateless numeric helpers: picking a weighted random index, taking sine and cosine of angles
 * given in degrees, testing two segments for intersection with bounding boxes and cross products,
 * and clamping float, int and long values.
 */
package com.xh.handwritingtool.uils;

import android.graphics.Point;

import java.util.Random;

public class MathUtil {

    /**
     * 从一串概率中选择一个序号
     *
     */
    public static int getRandomInd(int[] probability){
        Random random = new Random();
        int sum = 0;
        // Example with weights {1,3,0,2}: the sum is 6, so res is a value from 0 to 5. A res of 0
        // returns 0, res 1 to 3 returns 1, and res 4 or 5 returns 3. An entry with weight 0 is
        // never chosen.
        for (int item : probability) {
            sum += item;
        }
        //如果和小于等于0，直接返回-1
        if (sum <= 0){
            return -1;
        }

        int res = random.nextInt(sum);

        int probSum = 0;
        for (int i = 0; i < probability.length; i++) {
            probSum += probability[i];
            if (res < probSum){
                return i;
            }
        }
        return -1;
    }

    /**
     * 取正弦函数值
     */
    public static float sin(float angle){
        // The angle is in degrees, so sin(30) gives about 0.5 and cos(60) gives about 0.5.
        return (float)Math.sin(angle*Math.PI/180);
    }

    /**
     * 取余弦函数值
     */
    public static float cos(float angle){
        return (float)Math.cos(angle*Math.PI/180);
    }

    /**
     * 验证线段是否相交
     * @a,b分别是线段1的两个端点，c,d分别是线段2的两个端点
     */
    public static boolean checkIntersect(Point aa, Point bb, Point cc, Point dd) {
        // 是否可相交
        if(Math.max(aa.x, bb.x)<Math.min(cc.x, dd.x))
        {
            // The four bounding-box checks reject segments whose x or y ranges do not overlap.
            // Ranges that only touch still pass.
            return false;
        }
        if(Math.max(aa.y, bb.y)<Math.min(cc.y, dd.y))
        {
            return false;
        }
        if(Math.max(cc.x, dd.x)<Math.min(aa.x, bb.x))
        {
            return false;
        }
        if(Math.max(cc.y, dd.y)<Math.min(aa.y, bb.y))
        {
            return false;
        }
        // The product is negative only when c and d lie strictly on the same side of line ab. A
        // zero result, when an endpoint is collinear, counts as touching and passes. Example:
        // a(0,0), b(2,2), c(0,2), d(2,0) gives the values 4 and -4 on either side, so the check
        // passes.
        if(MathUtil.mult(cc, bb, aa)*MathUtil.mult(bb, dd, aa)<0)
        {
            return false;
        }
        // Applies the same same-side test to a and b against line cd. The segments intersect only
        // if both straddle tests pass.
        if(MathUtil.mult(aa, dd, cc)*MathUtil.mult(dd, bb, cc)<0)
        {
            return false;
        }
        return true;
    }

    private static double mult(Point a, Point b, Point c) {
        // Z component of the cross product (a−c)×(b−c). It is zero when the three points are
        // collinear.
        return (a.x-c.x)*(b.y-c.y)-(b.x-c.x)*(a.y-c.y);
    }

    /**
     * 限制一个数的范围
     * @param min 最小值
     * @param max 最大值
     * @param value 原数值
     * @return 限制好的数值
     */
    public static float limitValue(float min, float max, float value){
        // With min 0 and max 10: an input of -2 gives 0, 12 gives 10, and 7 gives 7. The min bound
        // is checked first, and min > max is not rejected.
        if (value < min){
            return min;
        }else if(value > max){
            return max;
        }else{
            return value;
        }
    }

    /**
     * 限制一个数的范围
     * @param min 最小值
     * @param max 最大值
     * @param value 原数值
     * @return 限制好的数值
     */
    public static int limitValue(int min, int max, int value){
        // Same rules as the float version.
        if (value < min){
            return min;
        }else if(value > max){
            return max;
        }else{
            return value;
        }
    }

    /**
     * 限制一个数的范围
     * @param min 最小值
     * @param max 最大值
     * @param value 原数值
     * @return 限制好的数值
     */
    public static long limitValue(long min, long max, long value){
        // Same rules as the float version.
        if (value < min){
            return min;
        }else if(value > max){
            return max;
        }else{
            return value;
        }
    }
}
