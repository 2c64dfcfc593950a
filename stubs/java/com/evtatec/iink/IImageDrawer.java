// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): image drawer handed to the native export.
package com.evtatec.iink;

public interface IImageDrawer { }
