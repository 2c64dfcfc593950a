// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): configuration listener.
package com.evtatec.iink;

public interface IConfigurationListener {
  void configurationChanged(Configuration configuration);
}
