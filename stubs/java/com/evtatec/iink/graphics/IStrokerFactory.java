// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): stroker factory.
package com.evtatec.iink.graphics;

public interface IStrokerFactory { }
