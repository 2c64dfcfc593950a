/*
 * Adds Java-side listener management to a native configuration parameter set. The constructor
 * registers this object with the native layer, callers add or remove IConfigurationListener
 * instances, and configurationChanged forwards a change to every registered listener with this
 * configuration as the argument.
 */
package com.evtatec.iink;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class Configuration extends ParameterSet
{
  Configuration(long nativeRef)
  {
    super(nativeRef);
    AppMethodBeat.i(9779);
    // The list is created before this object is passed to the native side as its listener.
    listeners = new ListenerList<IConfigurationListener>();
    NativeFunctions.setConfigurationListener(nativeRef, this);
    AppMethodBeat.o(9779);
  }

  public final void addListener(IConfigurationListener listener)
  {
    AppMethodBeat.i(9780);
    checkNotClosed();
    // A null list is reported as IllegalStateException, and AppMethodBeat.o is called before the
    // throw so the exit call still pairs with the entry call.
    if (listeners != null)
      listeners.add(listener);
    else
    {
      IllegalStateException illegalStateException = new IllegalStateException();
      AppMethodBeat.o(9780);
      throw illegalStateException;
    }
    AppMethodBeat.o(9780);
  }

  public final void removeListener(IConfigurationListener listener)
  {
    AppMethodBeat.i(9781);
    checkNotClosed();
    if (listeners != null)
      listeners.remove(listener);
    else
    {
      IllegalStateException illegalStateException = new IllegalStateException();
      AppMethodBeat.o(9781);
      throw illegalStateException;
    }
    AppMethodBeat.o(9781);
  }

  private ListenerList<IConfigurationListener> listeners;

  final void configurationChanged()
  {
    AppMethodBeat.i(9782);
    if (listeners != null)
    {
      listeners.forEach(new ListenerList.Consumer<IConfigurationListener>()
      {
        @Override
        public void accept(IConfigurationListener listener)
        {
          AppMethodBeat.i(9775);
          listener.configurationChanged(Configuration.this);
          AppMethodBeat.o(9775);
        }
      });
    }
    AppMethodBeat.o(9782);
  }
}
