/*
 * Loads the native libraries once, when the class is first initialized, unless the system property
 * IINK_PREVENT_NATIVE_LIBS_LOADING is exactly "true". Its helpers convert between Java enum sets
 * and int bit masks, giving each enum constant the bit 1 << ordinal, so reordering those enums
 * changes every mask.
 */
package com.evtatec.iink;

import com.evtatec.iink.graphics.IPath;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.EnumSet;
import java.util.Locale;

public class NativeLibrary
{
  static
  {
    AppMethodBeat.i(10409);
    // Calling equals on the literal cannot throw when the property is unset. Any other value,
    // including "TRUE", still loads the libraries.
    if (!"true".equals(System.getProperty("IINK_PREVENT_NATIVE_LIBS_LOADING")))
      clinit();
    AppMethodBeat.o(10409);
  }

  private static final void clinit()
  {
    AppMethodBeat.i(10404);
    String str = System.getProperty("java.vm.name", "");
    // The C++ runtime library is loaded, ahead of the other two, only on a VM whose name is
    // dalvik, compared in lowercase.
    if (str.toLowerCase(Locale.US).equals("dalvik"))
      System.loadLibrary("c++_shared");
    System.loadLibrary("MyScriptEngine");
    System.loadLibrary("iink");
    AppMethodBeat.o(10404);
  }

  static final int getPathUnsupportedOperations(IPath path)
  {
    AppMethodBeat.i(10406);
    EnumSet<IPath.OperationType> localEnumSet = path.unsupportedOperations();
    int i = 0;
    // If, say, CURVE_OPS has ordinal 0 and ARC_OPS ordinal 2, a set holding both gives binary 101,
    // which is 5. The 0x0 | here gives the same result as assigning, because i starts at 0.
    if (localEnumSet.contains(IPath.OperationType.CURVE_OPS))
      i = 0x0 | 1 << IPath.OperationType.CURVE_OPS.ordinal();
    if (localEnumSet.contains(IPath.OperationType.QUAD_OPS))
      i |= 1 << IPath.OperationType.QUAD_OPS.ordinal();
    if (localEnumSet.contains(IPath.OperationType.ARC_OPS))
      i |= 1 << IPath.OperationType.ARC_OPS.ordinal();
    AppMethodBeat.o(10406);
    return i;
  }

  static final EnumSet<IRenderTarget.LayerType> getLayerSet(int layerMask)
  {
    AppMethodBeat.i(10408);
    // Bits that match none of the four layers are ignored, and a mask of 0 gives an empty set.
    EnumSet<IRenderTarget.LayerType> localEnumSet = EnumSet.noneOf(IRenderTarget.LayerType.class);
    if ((layerMask & 1 << IRenderTarget.LayerType.BACKGROUND.ordinal()) != 0)
      localEnumSet.add(IRenderTarget.LayerType.BACKGROUND);
    if ((layerMask & 1 << IRenderTarget.LayerType.MODEL.ordinal()) != 0)
      localEnumSet.add(IRenderTarget.LayerType.MODEL);
    if ((layerMask & 1 << IRenderTarget.LayerType.TEMPORARY.ordinal()) != 0)
      localEnumSet.add(IRenderTarget.LayerType.TEMPORARY);
    if ((layerMask & 1 << IRenderTarget.LayerType.CAPTURE.ordinal()) != 0)
      localEnumSet.add(IRenderTarget.LayerType.CAPTURE);
    AppMethodBeat.o(10408);
    return localEnumSet;
  }

  // Does nothing itself; calling it forces the static initializer to load the native libraries.
  public static void init()
  {
  }
}
