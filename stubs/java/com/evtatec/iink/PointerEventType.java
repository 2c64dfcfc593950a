// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): pointer event types.
package com.evtatec.iink;

public enum PointerEventType { DOWN, UP, MOVE, CANCEL }
