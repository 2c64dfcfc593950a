// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): editor listener.
package com.evtatec.iink;

public interface IEditorListener {
  void partChanging(Editor editor, ContentPart oldPart, ContentPart newPart);

  void partChanged(Editor editor);

  void contentChanged(Editor editor, String[] blockIds);

  void onError(Editor editor, String blockId, String message);
}
