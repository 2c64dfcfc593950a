/*
 * Wraps a native parameter handle behind typed getters and setters that forward to NativeFunctions
 * with nativeRef. The handle counts as live while it is nonzero. close destroys it once and sets
 * it to 0, and after that every accessor except isClosed and close throws IllegalStateException
 * through checkNotClosed. getSection returns a new ParameterSet over its own handle, which has a
 * close of its own, separate from the parent's.
 */
package com.evtatec.iink;

import com.evtatec.util.IAutoCloseable;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ParameterSet
  implements IAutoCloseable
{
  /**
   * 0 means closed. The field is package-private, so other classes in this package can read the
   * handle and pass it to native calls.
   */
  long nativeRef;

  /**
   * Passing 0 gives an object that already counts as closed.
   */
  ParameterSet(long nativeRef)
  {
    this.nativeRef = nativeRef;
  }

  @Override
  public final void close()
  {
    AppMethodBeat.i(10444);
    // The check makes a second close do nothing instead of destroying the same handle again.
    if (this.nativeRef != 0L)
    {
      NativeFunctions.destroyParameterSet(this.nativeRef);
      this.nativeRef = 0L;
    }
    AppMethodBeat.o(10444);
  }

  protected final void checkNotClosed()
  {
    AppMethodBeat.i(10445);
    if (this.nativeRef == 0L)
    {
      // getClass() names the runtime class, so a subclass reports its own name followed by "
      // closed".
      IllegalStateException localIllegalStateException = new IllegalStateException(getClass().getName() + " closed");
      // The exit marker is recorded before the throw, so the enter and exit trace calls stay
      // paired.
      AppMethodBeat.o(10445);
      throw localIllegalStateException;
    }
    AppMethodBeat.o(10445);
  }

  public final ParameterSet getSection(String key)
  {
    AppMethodBeat.i(10446);
    checkNotClosed();
    ParameterSet section = new ParameterSet(NativeFunctions.getSection(this.nativeRef, key));
    AppMethodBeat.o(10446);
    return section;
  }

  public final String getString(String key)
  {
    AppMethodBeat.i(10447);
    checkNotClosed();
    String value = NativeFunctions.getString(this.nativeRef, key);
    AppMethodBeat.o(10447);
    return value;
  }

  public final String getString(String key, String defaultValue)
  {
    AppMethodBeat.i(10448);
    checkNotClosed();
    String value = NativeFunctions.getString2(this.nativeRef, key, defaultValue);
    AppMethodBeat.o(10448);
    return value;
  }

  public final void setString(String key, String value)
  {
    AppMethodBeat.i(10449);
    checkNotClosed();
    NativeFunctions.setString(this.nativeRef, key, value);
    AppMethodBeat.o(10449);
  }

  public final Boolean getBoolean(String key)
  {
    AppMethodBeat.i(10450);
    checkNotClosed();
    // The native boolean is autoboxed, so the result is never null.
    Boolean value = NativeFunctions.getBoolean(this.nativeRef, key);
    AppMethodBeat.o(10450);
    return value;
  }

  public final Boolean getBoolean(String key, boolean defaultValue)
  {
    AppMethodBeat.i(10451);
    checkNotClosed();
    Boolean value = NativeFunctions.getBoolean2(this.nativeRef, key, defaultValue);
    AppMethodBeat.o(10451);
    return value;
  }

  public final void setBoolean(String key, Boolean value)
  {
    AppMethodBeat.i(10452);
    checkNotClosed();
    // A null value throws NullPointerException when it is unboxed here, after the closed check
    // passes.
    NativeFunctions.setBoolean(this.nativeRef, key, value.booleanValue());
    AppMethodBeat.o(10452);
  }

  public final Number getNumber(String key)
  {
    AppMethodBeat.i(10453);
    checkNotClosed();
    // The native double is boxed to Double, so callers of this Number getter always receive a
    // Double.
    Double value = NativeFunctions.getNumber(this.nativeRef, key);
    AppMethodBeat.o(10453);
    return value;
  }

  public final Number getNumber(String key, Number defaultValue)
  {
    AppMethodBeat.i(10454);
    checkNotClosed();
    // Any Number default is widened to a double, so Integer 3 goes in as 3.0, and a null default
    // throws NullPointerException.
    Double value = NativeFunctions.getNumber2(this.nativeRef, key, defaultValue.doubleValue());
    AppMethodBeat.o(10454);
    return value;
  }

  public final void setNumber(String key, Number value)
  {
    AppMethodBeat.i(10455);
    checkNotClosed();
    NativeFunctions.setNumber(this.nativeRef, key, value.doubleValue());
    AppMethodBeat.o(10455);
  }

  public final boolean isClosed()
  {
    return this.nativeRef == 0L;
  }

  public final String[] getStringArray(String key)
  {
    AppMethodBeat.i(10457);
    checkNotClosed();
    String[] values = NativeFunctions.getStringArray(this.nativeRef, key);
    AppMethodBeat.o(10457);
    return values;
  }

  public final void setStringArray(String key, String[] values)
  {
    AppMethodBeat.i(10459);
    checkNotClosed();
    NativeFunctions.setStringArray(this.nativeRef, key, values);
    AppMethodBeat.o(10459);
  }

  public final void inject(String json)
  {
    AppMethodBeat.i(10461);
    checkNotClosed();
    // The JSON text goes to injectJson as it is; no parsing or checking happens in Java.
    NativeFunctions.injectJson(this.nativeRef, json);
    AppMethodBeat.o(10461);
  }
}
