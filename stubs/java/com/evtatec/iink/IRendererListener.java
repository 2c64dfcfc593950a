// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): renderer listener.
package com.evtatec.iink;

public interface IRendererListener {
  void viewTransformChanged(Renderer renderer);
}
