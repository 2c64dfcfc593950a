/*
 * Keeps listeners in insertion order behind a lock for add, remove and snapshot. forEach takes a
 * synchronized snapshot and then calls each listener without holding the lock, so a listener may
 * add or remove listeners during dispatch; such changes apply from the next dispatch on.
 */
package com.evtatec.iink;

import java.util.ArrayList;

/**
 * API internal
 * @exclude
 */
class ListenerList<T>
{
  private ArrayList<T> listeners;

  /**
   * @exclude
   */
  public ListenerList()
  {
    this.listeners = new ArrayList<>();
  }

  /**
   * @exclude
   */
  public final synchronized void add(T listener)
  {
    if (listener == null) throw new IllegalArgumentException("`listener` is null");
    this.listeners.add(listener);
  }

  /**
   * @exclude
   */
  public final synchronized void remove(T listener)
  {
    if (listener == null) throw new IllegalArgumentException("`listener` is null");

    // Removes the first entry that is the same instance
    int numlisteners = listeners.size();
    for (int i = 0; i < numlisteners; ++i)
    {
      // Compares by identity, not equals; only the first match goes, so a listener added twice
      // needs two removals, and an absent one is ignored.
      if (listeners.get(i) == listener)
      {
        listeners.remove(i);
        break;
      }
    }
  }

  interface Consumer<T>
  {
    void accept(T value);
  }

  /**
   * @exclude
   */
  public final synchronized T[] toArray()
  {
    return (T[]) this.listeners.toArray();
  }

  /**
   * @exclude
   */
  public final void forEach(Consumer<T> action)
  {
    T[] listeners = this.toArray();
    for (T listener : listeners)
    {
      action.accept(listener);
    }
  }

}
