// Stand-in for the native ink engine binding (com.evtatec.iink, whose native library is absent): a predicate handed to the engine.
package com.evtatec.util;

public interface IPredicate<T> {
  boolean test(T value);
}
