// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): hash helpers.
package com.evtatec.util;

public final class Numbers {
  private Numbers() { }

  public static int hashCode(float value) {
    return Float.floatToIntBits(value);
  }

  public static int hashCode(long value) {
    return (int) (value ^ (value >>> 32));
  }

  public static int hashCode(int value) {
    return value;
  }
}
