package com.evtatec.iink;

import com.evtatec.util.Numbers;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * A PointerEvent describes an interaction event. It has the following properties:
 * <ul>
 * <li> eventType: look at the possible event types in {@link PointerEventType};
 * <li> x: x coordinate;
 * <li> y: y coordinate;
 * <li> t: the time at which the event occurs;
 * <li> f: interaction force or pressure;
 * <li> pointerType: pointer device's type, see {@link PointerType};
 * <li> pointerId: pointer device's id.
 * </ul>
 */
public class PointerEvent {
  public PointerEventType eventType;
  public float x;
  public float y;
  public long t;
  public float f;
  public PointerType pointerType;
  public int pointerId;

  public PointerEvent(PointerEventType eventType, float x, float y, long t, float f, PointerType pointerType, int pointerId) {
    this.eventType = eventType;
    this.x = x;
    this.y = y;
    this.t = t;
    this.f = f;
    this.pointerType = pointerType;
    this.pointerId = pointerId;
  }

  /**
   * Defaults are a CANCEL pen event at (0, 0) with zero force and -1 for t and pointerId; the
   * chained setters below overwrite these in place.
   */
  public PointerEvent() {
    this.eventType = PointerEventType.CANCEL;
    this.x = 0.0f;
    this.y = 0.0f;
    this.t = -1;
    this.f = 0.0f;
    this.pointerType = PointerType.PEN;
    this.pointerId = -1;
  }

  /**
   * down, move and up change this instance and return it, so every holder of a reused event sees
   * the change.
   */
  public PointerEvent down(float x, float y)
  {
    this.x = x;
    this.y = y;
    this.eventType = PointerEventType.DOWN;
    return this;
  }

  public PointerEvent move(float x, float y)
  {
    this.x = x;
    this.y = y;
    this.eventType = PointerEventType.MOVE;
    return this;
  }

  public PointerEvent up(float x, float y)
  {
    this.x = x;
    this.y = y;
    this.eventType = PointerEventType.UP;
    return this;
  }

  public PointerEvent timestamp(long t)
  {
    this.t = t;
    return this;
  }

  public PointerEvent force(float f)
  {
    this.f = f;
    return this;
  }

  public PointerEvent type(PointerType type)
  {
    this.pointerType = type;
    return this;
  }

  public PointerEvent id(int i)
  {
    this.pointerId = i;
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;

    if (obj == null || !(obj instanceof PointerEvent))
      return false;

    final PointerEvent p = (PointerEvent) obj;

    // Floats compare with ==, so two distinct events holding NaN in a field are never equal, while
    // 0.0f and -0.0f are.
    return eventType == p.eventType &&
        x == p.x && y == p.y &&
        t == p.t &&
        f == p.f &&
        pointerType == p.pointerType &&
        pointerId == p.pointerId;
  }

  @Override
  public final int hashCode() {
    AppMethodBeat.i(10468);
    // XOR is order-free, so swapping values between same-typed fields keeps the hash: an event at
    // (3, 5) hashes like one at (5, 3). All fields are public and mutable, so an event used as a
    // hash key must not change after insertion.
    int hash = eventType.hashCode() ^
        Numbers.hashCode(x) ^
        Numbers.hashCode(y) ^
        Numbers.hashCode(t) ^
        Numbers.hashCode(f) ^
        pointerType.hashCode() ^
        Numbers.hashCode(pointerId);
    AppMethodBeat.o(10468);
    return hash;
  }


  @Override
  public final String toString() {
    AppMethodBeat.i(10471);
    // eventType and pointerType must be non-null here and in hashCode, or the call throws
    // NullPointerException.
    String s = getClass().getSimpleName() + "(" +
        eventType.toString() +
        ", x=" + x +
        " y=" + y +
        " t=" + t +
        " f=" + f +
        " pointerType=" + pointerType.toString() +
        " id=" + pointerId +
        ")";
    AppMethodBeat.o(10471);
    return s;
  }
}
