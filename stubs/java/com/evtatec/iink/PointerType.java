// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): pointer types.
package com.evtatec.iink;

public enum PointerType { PEN }
