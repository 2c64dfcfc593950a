// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): font metrics provider.
package com.evtatec.iink.text;

public interface IFontMetricsProvider { }
