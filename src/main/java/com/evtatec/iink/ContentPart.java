package com.evtatec.iink;

import com.evtatec.iink.graphics.Rectangle;
import com.evtatec.util.IAutoCloseable;

/**
 * Content parts are the children of {@link ContentPackage content packages} and are identified by their {@link #getId() id}.
 *
 * <p>There are two types of parts:
 * <ul>
 * <li> {@link ContentBlock content blocks} are containers which are expected to hold strokes, such as text paragraphs,
 * diagrams, etc.
 * <li> Other parts are auxiliary, such as resources (embedded SVG images, PNG or JPEG files etc.).
 * </ul>
 *
 * <p>It is possible to attach metadata to both block and auxiliary parts, as a parameter set.
 *
 * @see ContentPackage
 * @see ContentBlock
 */
public class ContentPart implements IAutoCloseable
{
  /** @exclude */
  ContentPackage parent;
  /** @exclude */
  long nativeRef;

  /**
   * API internal
   * @exclude
   */
  ContentPart(ContentPackage parent, long nativeRef)
  {
    this.parent = parent;
    this.nativeRef = nativeRef;
  }

  /** @inheritDoc */
  @Override
  public final void close()
  {
    // Zero marks the part as closed, so a second close does nothing and later checked getters
    // throw.
    if (this.nativeRef != 0)
    {
      NativeFunctions.destroyPart(this.nativeRef);
      this.nativeRef = 0;
    }
  }

  /**
   * @return {@code true} if this part has been closed.
   */
  public final boolean isClosed()
  {
    return nativeRef == 0;
  }

  /** @exclude */
  final void checkNotClosed()
  {
    if (nativeRef == 0)
      throw new IllegalStateException(this.getClass().getName() + " closed");
  }

  /**
   * @return This part's parent content package.
   */
  public final ContentPackage getPackage()
  {
    // The parent is returned without a closed check, so it stays reachable after close.
    return this.parent;
  }

  /**
   * @return This part's unique identifier.
   */
  public final String getId()
  {
    this.checkNotClosed();
    return NativeFunctions.getPartId(this.nativeRef);
  }

  /**
   * @return This part's type.
   */
  public final String getType()
  {
    this.checkNotClosed();
    return NativeFunctions.getPartType(this.nativeRef);
  }

  /**
   * @return This part's content view box.
   */
  public Rectangle getViewBox()
  {
    this.checkNotClosed();
    return NativeFunctions.getPartViewBox(this.nativeRef);
  }

  /**
   * @return This part's metadata, as a parameter set.
   */
  public final ParameterSet getMetadata()
  {
    this.checkNotClosed();
    // Each call wraps the native metadata handle in a new ParameterSet object.
    return new ParameterSet(NativeFunctions.getPartMetadata(this.nativeRef));
  }

  /**
   * Sets this part's metadata.
   *
   * @param parameterSet This part's metadata, as a parameter set.
   */
  public final void setMetadata(ParameterSet parameterSet)
  {
    this.checkNotClosed();
    // Both handles must be live, because the set's own native handle is passed on rather than a
    // copy made here.
    parameterSet.checkNotClosed();
    NativeFunctions.setPartMetadata(this.nativeRef, parameterSet.nativeRef);
  }

}
