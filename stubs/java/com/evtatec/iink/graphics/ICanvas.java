// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): canvas the engine draws on.
package com.evtatec.iink.graphics;

public interface ICanvas { }
