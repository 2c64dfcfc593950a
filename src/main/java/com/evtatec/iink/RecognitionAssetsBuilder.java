package com.evtatec.iink;

import com.evtatec.util.IAutoCloseable;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

/**
 * Wraps a native builder handle. A nativeRef of 0 means closed, and every public method except
 * close and isClosed throws IllegalStateException on a closed builder.
 */
public class RecognitionAssetsBuilder implements IAutoCloseable
{
  RecognitionAssetsBuilder(long nativeRef)
  {
    this.nativeRef = nativeRef;
  }

  @Override
  public final void close()
  {
    AppMethodBeat.i(10485);
    // Zeroing after the destroy makes a second close a no-op instead of destroying the same handle
    // twice.
    if (nativeRef != 0)
    {
      NativeFunctions.destroyRecognitionAssetsBuilder(nativeRef);
      nativeRef = 0;
    }
    AppMethodBeat.o(10485);
  }

  public final boolean isClosed()
  {
    return this.nativeRef == 0;
  }

  protected final void checkNotClosed()
  {
    AppMethodBeat.i(10486);
    if (this.nativeRef == 0)
    {
      IllegalStateException e = new IllegalStateException(this.getClass().getName() + " closed");
      // The exit trace is recorded before throwing so that every i call keeps its matching o call.
      AppMethodBeat.o(10486);
      throw e;
    }
    AppMethodBeat.o(10486);
  }

  public final String[] getSupportedRecognitionAssetsTypes()
  {
    AppMethodBeat.i(10487);
    checkNotClosed();

    String[] types = NativeFunctions.getSupportedRecognitionAssetsTypes(nativeRef);
    AppMethodBeat.o(10487);
    return types;
  }

  /**
   * Compile assets from a source folder and place the compiled assets in a
   * target folder.
   *
   * @param sourceFilePath    the folder containing the assets to compile.
   * @param compiledBlockPath the target folder of the compilation.
   */
  public void compile(String sourceFilePath, String compiledBlockPath) throws IllegalArgumentException, RuntimeException
  {
    AppMethodBeat.i(10489);
    checkNotClosed();

    NativeFunctions.compile(nativeRef, sourceFilePath, compiledBlockPath);
    AppMethodBeat.o(10489);
  }

  public final String getCompilationErrors()
  {
    AppMethodBeat.i(10490);
    checkNotClosed();

    String errors = NativeFunctions.getCompilationErrors(nativeRef);
    AppMethodBeat.o(10490);
    return errors;
  }

  /**
   * store the assets to a file.
   *
   * @param path The final file name of the stored assets.
   */
  public void store(String path) throws IOException
  {
    AppMethodBeat.i(10491);
    checkNotClosed();

    NativeFunctions.store(nativeRef, path);
    AppMethodBeat.o(10491);
  }


  long nativeRef;
}
