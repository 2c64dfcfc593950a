// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): content formats, from the formats the code's comments name.
package com.evtatec.iink;

public enum MimeType {
  TEXT(true, false),
  PNG(false, true),
  JPEG(false, true),
  SVG(true, true);

  private final boolean textual;
  private final boolean image;

  MimeType(boolean textual, boolean image) {
    this.textual = textual;
    this.image = image;
  }

  public boolean isTextual() {
    return textual;
  }

  public boolean isImage() {
    return image;
  }
}
