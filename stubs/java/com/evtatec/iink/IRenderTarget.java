// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): the render target called back by the engine.
package com.evtatec.iink;

public interface IRenderTarget {
  enum LayerType { BACKGROUND, MODEL, TEMPORARY, CAPTURE }
}
