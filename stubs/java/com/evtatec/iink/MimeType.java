// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): mime types (the code only maps native ordinals, no constant is named).
package com.evtatec.iink;

public enum MimeType { }
