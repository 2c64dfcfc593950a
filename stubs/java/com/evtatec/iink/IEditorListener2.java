// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): editor listener with selection events.
package com.evtatec.iink;

public interface IEditorListener2 extends IEditorListener {
  void selectionChanged(Editor editor, String[] blockIds);

  void activeBlockChanged(Editor editor, String blockId);
}
