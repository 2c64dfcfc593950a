// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): path with its unsupported operations.
package com.evtatec.iink.graphics;

import java.util.EnumSet;

public interface IPath {
  enum OperationType { CURVE_OPS, QUAD_OPS, ARC_OPS }

  EnumSet<OperationType> unsupportedOperations();
}
