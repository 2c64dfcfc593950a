// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): conversion states.
package com.evtatec.iink;

public enum ConversionState { HANDWRITING, DIGITAL_PUBLISH, DIGITAL_EDIT }
