// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): package open options.
package com.evtatec.iink;

public enum PackageOpenOption { CREATE_NEW, EXISTING }
