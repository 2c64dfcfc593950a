// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): a style class returned by the engine.
package com.evtatec.iink.graphics;

public class Style { }
