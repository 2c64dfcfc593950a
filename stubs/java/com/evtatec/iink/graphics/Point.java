// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): a point in px.
package com.evtatec.iink.graphics;

public class Point {
  public float x;
  public float y;

  public Point(float x, float y) {
    this.x = x;
    this.y = y;
  }
}
