package com.evtatec.iink;

import com.evtatec.util.IAutoCloseable;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * The ContentPackage class allows to manage IInk content packages.
 * <p>
 * A ContentPackage contains {@link ContentPart}s, which can be created, cloned, removed and
 * looked up by index or id.
 * <p>
 * When a <code>ContentPackage</code> is modified, it should be saved. See {@link #save()},
 * {@link #saveAs(File)} or {@link #saveToTemp()}.
 * <p>
 * Instances of this class must be closed to release their native resources.
 */
public class ContentPackage implements IAutoCloseable
{
  /**
   * A nativeRef of 0 means closed. The engine is kept for the part-type check in createPart.
   */
  ContentPackage(Engine engine, long nativeRef)
  {
    this.engine = engine;
    this.nativeRef = nativeRef;
  }

  /**
   * Closes the package and releases its resources. The package is not automatically
   * saved see {@link #save()}.
   * <p>
   * After an instance of {@code ContentPackage} is closed, invoking its methods
   * (except {@link #close()} and {@link #isClosed()}) results in an
   * {@code IllegalStateException} being thrown.
   */
  @Override
  public final void close()
  {
    AppMethodBeat.i(9942);
    // Zeroing the reference makes close idempotent. A second call skips the native destroy, and
    // later calls fail checkNotClosed.
    if (nativeRef != 0)
    {
      NativeFunctions.destroyPackage(nativeRef);
      nativeRef = 0;
    }
    AppMethodBeat.o(9942);
  }

  /**
   * Indicates whether or not the package is closed.
   *
   * @return {@code true} if the package is closed, {@code false} otherwise
   * @see #close()
   */
  public final boolean isClosed()
  {
    return (nativeRef == 0);
  }
  
  private final void checkNotClosed()
  {
    AppMethodBeat.i(9943);
    if (nativeRef == 0)
    {
      // The message uses the runtime class name, for example "com.evtatec.iink.ContentPackage
      // closed" for this class.
      IllegalStateException illegalStateException = new IllegalStateException(getClass().getName() + " closed");
      AppMethodBeat.o(9943);
      throw illegalStateException;
    }
    AppMethodBeat.o(9943);
  }

  /**
   * Saves the package.
   *
   * @throws IllegalStateException if the package is closed
   * @see #isClosed()
   * @see #saveAs(File)
   * @see #saveToTemp()
   */
  public final void save() throws IOException
  {
    AppMethodBeat.i(9944);
    checkNotClosed();
    NativeFunctions.save(nativeRef);
    AppMethodBeat.o(9944);
  }

  /**
   * Saves the package to a temporary location.
   *
   * @throws IllegalStateException if the package is closed
   * @see #isClosed()
   * @see #save()
   * @see #saveAs(File)
   */
  public final void saveToTemp() throws IOException
  {
    AppMethodBeat.i(9946);
    checkNotClosed();
    NativeFunctions.saveToTemp(nativeRef);
    AppMethodBeat.o(9946);
  }

  /**
   * Save the package with a new name.
   *
   * @param contentFile where to save the package
   * @throws IllegalStateException if the package is closed
   * @see #isClosed()
   * @see #save()
   * @see #saveToTemp()
   */
  public final void saveAs(File contentFile) throws IOException
  {
    AppMethodBeat.i(9947);
    checkNotClosed();
    // The native call gets an absolute path, so a relative File is first resolved against the
    // current user directory.
    NativeFunctions.saveAs(nativeRef, contentFile.getAbsolutePath());
    AppMethodBeat.o(9947);
  }

  /**
   * Gets number of the parts in the package.
   * @return the number of parts in the package
   *
   * @throws IllegalStateException if the package is closed
   * @see #isClosed()
   */
  public final int getPartCount()
  {
    AppMethodBeat.i(9950);
    checkNotClosed();
    int result = NativeFunctions.getPartCount(nativeRef);
    AppMethodBeat.o(9950);
    return result;
  }

  /**
   * Gets part of the package at the specified index. The index value must be in the range
   * {@code [0, contentPackage.getPartCount() - 1]}.
   *
   * @param index
   *          the index of the part.
   * @return the part at the specified {@code index}
   * @throws IndexOutOfBoundsException if {@code index} is not in the range {@code [0, contentPackage.getPartCount() - 1]}.
   * @throws IllegalStateException if the package is closed
   * @see #isClosed()
   * @see #getPartCount()
   */
  public final ContentPart getPart(int index) throws IndexOutOfBoundsException
  {
    AppMethodBeat.i(9952);
    checkNotClosed();
    // The index goes to the native call without a check here. Each call wraps a new ContentPart,
    // so two calls for the same index return distinct objects.
    ContentPart contentPart = new ContentPart(this, NativeFunctions.getPartByIndex(nativeRef, index));
    AppMethodBeat.o(9952);
    return contentPart;
  }

  /**
   * Gets the part of the package with the specified {@code id}.
   *
   * @param id
   *          the {@code id} of the part to get.
   * @return the {@code contentPart}
   * @throws IllegalArgumentException if {@code id} is not valid.
   * @throws IllegalStateException if the package is closed
   * @see #isClosed()
   */
  public final ContentPart getPart(String id) throws IllegalArgumentException
  {
    AppMethodBeat.i(9953);
    checkNotClosed();
    // The id is passed on as is. Each call returns a new wrapper even for the same id.
    ContentPart contentPart = new ContentPart(this, NativeFunctions.getPartById(nativeRef, id));
    AppMethodBeat.o(9953);
    return contentPart;
  }

  /**
   * Get the index of a part in the package.
   *
   * @param part
   *          The part to evaluate. It must be part of the package.
   * @return the index of the part
   * @throws IllegalStateException if the package is closed
   * @see #isClosed()
   * @see ContentPart#isClosed()
   */
  public final int indexOfPart(ContentPart part)
  {
    AppMethodBeat.i(9955);
    checkNotClosed();
    // Both this package and the part must be open. The package is checked first, so a closed
    // package is reported before a closed part.
    part.checkNotClosed();
    int result = NativeFunctions.indexOfPart(nativeRef, part.nativeRef);
    AppMethodBeat.o(9955);
    return result;
  }

  /**
   * Create a content part from a {@code type}. The {@code type} must belong to the values returned by
   * {@link Engine#getSupportedPartTypes()}.
   *
   * @param type
   *          the type of content part. It must match one of the values of {@link Engine#getSupportedPartTypes()}
   * @return a {@code ContentPart} of the given {@code type}.
   * @throws IllegalArgumentException if {@code type} is not supported.
   * @throws IllegalStateException if the package is closed
   * @see #isClosed()
   */
  public final ContentPart createPart(String type) throws IllegalArgumentException
  {
    AppMethodBeat.i(9957);
    checkNotClosed();
    // The type is checked before any native call. contains uses String.equals, so the match is
    // exact and case-sensitive.
    if (!Arrays.asList(engine.getSupportedPartTypes()).contains(type))
    {
      IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Invalid part type: " + type);
      AppMethodBeat.o(9957);
      throw illegalArgumentException;
    }
    
    ContentPart contentPart = new ContentPart(this, NativeFunctions.createPart(nativeRef, type));
    AppMethodBeat.o(9957);
    return contentPart;
  }

  /**
   * Remove a part from the package.
   *
   * @param part
   *          the part to remove. It must match an existing part (see {@link #indexOfPart(ContentPart)}).
   * @throws IllegalArgumentException if {@code part} is not valid.
   * @throws IllegalStateException if the package is closed
   * @see #isClosed()
   * @see ContentPart#isClosed()
   */
  public final void removePart(ContentPart part) throws IllegalArgumentException
  {
    AppMethodBeat.i(9958);
    checkNotClosed();
    // Both objects are checked before the native removal, so a closed part throws and the package
    // is left unchanged.
    part.checkNotClosed();
    NativeFunctions.removePart(nativeRef, part.nativeRef);
    AppMethodBeat.o(9958);
  }

  /**
   * Clone the given part.
   *
   * @param partToClone
   *          The part to clone. It must match an existing part (see {@link #indexOfPart(ContentPart)}).
   * @return the cloned part
   * @throws IllegalStateException if the package is closed
   * @see #isClosed()
   * @see ContentPart#isClosed()
   */
  public final ContentPart clonePart(ContentPart partToClone)
  {
    AppMethodBeat.i(9959);
    checkNotClosed();
    partToClone.checkNotClosed();
    // The clone comes back as a new ContentPart owned by this package.
    ContentPart contentPart = new ContentPart(this, NativeFunctions.clonePart(nativeRef, partToClone.nativeRef));
    AppMethodBeat.o(9959);
    return contentPart;
  }

  /**
   * Extract an embedded file from the package and save it onto a {@link File}.
   *
   * @param name
   *          the name of the file to extract.
   * @param contentFile
   *          where to write the extracted file.
   * @throws IllegalArgumentException if {@code name} is not valid.
   * @throws IllegalStateException if the package is closed
   * @see #isClosed()
   */
  public final void extractObject(String name, File contentFile) throws IOException, IllegalArgumentException
  {
    AppMethodBeat.i(9961);
    checkNotClosed();
    // The target is passed as an absolute path, and a relative File is resolved against the
    // current user directory.
    NativeFunctions.extractObject(nativeRef, name, contentFile.getAbsolutePath());
    AppMethodBeat.o(9961);
  }

  /**
   * Get the package metadata.
   *
   * @throws IllegalStateException if the package is closed
   * @see #isClosed()
   */
  public final ParameterSet getMetadata()
  {
    AppMethodBeat.i(9964);
    checkNotClosed();
    // Each call wraps the native metadata handle in a new ParameterSet.
    ParameterSet parameterSet = new ParameterSet(NativeFunctions.getPackageMetadata(nativeRef));
    AppMethodBeat.o(9964);
    return parameterSet;
  }

  /**
   * Set the package metadata.
   *
   * @throws IllegalStateException if the package is closed
   * @see #isClosed()
   */
  public final void setMetadata(ParameterSet metadata)
  {
    AppMethodBeat.i(9965);
    checkNotClosed();
    // The metadata set must also be open. Only its native reference is passed on.
    metadata.checkNotClosed();
    NativeFunctions.setPackageMetadata(nativeRef, metadata.nativeRef);
    AppMethodBeat.o(9965);
  }

  Engine engine;
  /**
   * Zero after close. Every method except close and isClosed checks it before use.
   */
  long nativeRef;
}
