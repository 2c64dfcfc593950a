// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): the view transform returned by the engine.
package com.evtatec.iink.graphics;

public class Transform { }
