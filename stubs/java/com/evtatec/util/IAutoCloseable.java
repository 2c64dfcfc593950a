// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): closeable engine objects.
package com.evtatec.util;

public interface IAutoCloseable {
  void close();

  boolean isClosed();
}
