package com.evtatec.iink;

import com.evtatec.util.IAutoCloseable;

import java.io.File;
import java.io.IOException;

/**
 * The engine is the entry point of iink-SDK. It contains and provides access to:
 * <ul>
 * <li> The {@link Configuration engine's configuration}.
 * <li> The {@link #createPackage creation} or {@link #openPackage opening} of {@link ContentPackage content packages}.
 * <li> The creation of {@link Editor editors} and {@link Renderer renderers}.
 * <li> The {@link #getSupportedPartTypes() supported part types}.
 * <li> The {@link #createParameterSet() creation of parameter sets}
 * <li> The {@link #createRecognitionAssetsBuilder() creation of a recognition assets builder}.
 * </ul>
 */
public class Engine implements IAutoCloseable
{
  /** @exclude */
  long nativeRef;
  private Configuration configuration;

  /**
   * If native creation throws, no configuration is wrapped and no object is returned.
   */
  private Engine(byte[] certificate)
  {
    this.nativeRef = NativeFunctions.createEngine(certificate);
    this.configuration = new Configuration(NativeFunctions.getConfiguration(this.nativeRef));
  }

  /** 
   * Creates a new engine instance with a certificate.
   * The user is responsible for {@link #close() closing} the engine instance.
   * 
   * @param certificate An evaluation or production certificate
   * @exception IllegalArgumentException The provided certificate is invalid
   */
  public static final Engine create(byte[] certificate) throws IllegalArgumentException
  {
    // A null certificate is rejected here with NullPointerException. Whether a non-null
    // certificate is valid is decided by native engine creation.
    if (certificate == null)
      throw new NullPointerException("certificate is required");

    Engine engine = new Engine(certificate);
    return engine;
  }

  /** @inheritDoc */
  @Override
  public final void close()
  {
    // The configuration wraps a handle obtained from the engine, so it is released while the
    // engine handle is still live. Both steps are skipped once done, so close can be repeated.
    if (this.configuration != null)
    {
      this.configuration.close();
      this.configuration = null;
    }
    if (this.nativeRef != 0)
    {
      NativeFunctions.destroyEngine(this.nativeRef);
      this.nativeRef = 0;
    }
  }

  /**
   * @return {@code true} if this engine has been closed.
   */
  public final boolean isClosed()
  {
    return nativeRef == 0;
  }

  private final void checkNotClosed()
  {
    if (nativeRef == 0)
      throw new IllegalStateException(this.getClass().getName() + " closed");
  }

  /**
   * Gets the engine's configuration.
   *
   * @return The engine's configuration.
   */
  public final Configuration getConfiguration()
  {
    // After close this throws instead of returning the released configuration.
    this.checkNotClosed();
    return this.configuration;
  }

  /**
   * Creates a new {@link ContentPackage content package}.
   *
   * @param file file location of the new content package to be opened.
   * @exception IOException Failed to create the new package
   * @return the created {@link ContentPackage content package}.
   */
  public final ContentPackage createPackage(File file) throws IOException
  {
    this.checkNotClosed();
    // The option crosses to native code as its ordinal, so the declaration order of
    // PackageOpenOption must match the native values. A relative file is resolved against the
    // working directory.
    return new ContentPackage(this, NativeFunctions.openPackage(this.nativeRef, file.getAbsolutePath(), PackageOpenOption.CREATE_NEW.ordinal()));
  }

  /**
   * Creates a new {@link ContentPackage content package}.
   *
   * @param path file path of the new content package to be opened.
   * @exception IOException Failed to create the new package
   * @return the created {@link ContentPackage content package}.
   */
  public final ContentPackage createPackage(String path) throws IOException
  {
    this.checkNotClosed();
    return new ContentPackage(this, NativeFunctions.openPackage(this.nativeRef, path, PackageOpenOption.CREATE_NEW.ordinal()));
  }

  /**
   * Opens an existing {@link ContentPackage content package}.
   *
   * @param file file location of the existing content package to be opened.
   * @exception IOException Failed to open the package
   * @return The existing content package.
   */
  public final ContentPackage openPackage(File file) throws IOException
  {
    this.checkNotClosed();
    // Opening without an option requires the package to exist already.
    return new ContentPackage(this, NativeFunctions.openPackage(this.nativeRef, file.getAbsolutePath(), PackageOpenOption.EXISTING.ordinal()));
  }

  /**
   * Opens a {@link ContentPackage content package}.
   *
   * @param file file location of the content package to be opened.
   * @param option behavior to create and open the file
   * @exception IOException Failed to open the package.
   * @return The opened content package.
   */
  public final ContentPackage openPackage(File file, PackageOpenOption option) throws IOException
  {
    this.checkNotClosed();
    // A null option fails on ordinal() only after the closed check.
    return new ContentPackage(this, NativeFunctions.openPackage(this.nativeRef, file.getAbsolutePath(), option.ordinal()));
  }

  /**
   * Opens an existing {@link ContentPackage content package}.
   *
   * @param path file path of the existing content package to be opened.
   * @exception IOException Failed to open the package.
   * @return The existing content package.
   */
  public final ContentPackage openPackage(String path) throws IOException
  {
    this.checkNotClosed();
    return new ContentPackage(this, NativeFunctions.openPackage(this.nativeRef, path, PackageOpenOption.EXISTING.ordinal()));
  }

  /**
   * Opens a {@link ContentPackage content package}.
   *
   * @param path file path of the content package to be opened.
   * @param option behavior to create and open the file
   * @exception IOException Failed to open the package.
   * @return The opened content package.
   */
  public final ContentPackage openPackage(String path, PackageOpenOption option) throws IOException
  {
    this.checkNotClosed();
    return new ContentPackage(this, NativeFunctions.openPackage(this.nativeRef, path, option.ordinal()));
  }

  /**
   * Deletes a content package.
   *
   * @param file file location of the content package to delete.
   * @exception IOException Failed to delete the package
   */
  public final void deletePackage(File file) throws IOException, IllegalArgumentException
  {
    this.checkNotClosed();
    // A null file fails on getAbsolutePath() before native code is reached.
    NativeFunctions.deletePackage(this.nativeRef, file.getAbsolutePath());
  }

  /**
   * Deletes a content package.
   *
   * @param path file path of the content package to delete.
   * @exception IOException Failed to delete the package
   */
  public final void deletePackage(String path) throws IOException, IllegalArgumentException
  {
    this.checkNotClosed();
    NativeFunctions.deletePackage(this.nativeRef, path);
  }

  /**
   * Creates a new renderer.
   *
   * @param dpiX horizontal resolution, in dpi, of the underlying output medium.
   * @param dpiY vertical resolution, in dpi, of the underlying output medium.
   * @param renderTarget render target where the renderer will write its output
   * @return a new renderer.
   */
  public final Renderer createRenderer(float dpiX, float dpiY, IRenderTarget renderTarget)
  {
    this.checkNotClosed();
    // The renderer keeps a reference to this engine. Only creation is checked against close here.
    return new Renderer(this, dpiX, dpiY, renderTarget);
  }

  /**
   * Creates a new editor.
   *
   * @param renderer renderer to be used by the editor.
   * @return a new editor.
   */
  public final Editor createEditor(Renderer renderer)
  {
    this.checkNotClosed();
    return new Editor(this, renderer);
  }

  /**
   * Gets the supported content part types.
   *
   * @return This engine's supported part types.
   */
  public final String[] getSupportedPartTypes()
  {
    this.checkNotClosed();
    return NativeFunctions.getSupportedPartTypes(this.nativeRef);
  }

  /**
   * Creates a new parameter set.
   *
   * @return a new parameter set.
   */
  public final ParameterSet createParameterSet()
  {
    this.checkNotClosed();
    // This local handle belongs to the new set, not to the engine field it shadows.
    long nativeRef = NativeFunctions.createParameterSet(this.nativeRef);
    return new ParameterSet(nativeRef);
  }

  /**
   * Creates a new recognition assets builder.
   *
   * @return a new recognition assets builder.
   */
  public final RecognitionAssetsBuilder createRecognitionAssetsBuilder()
  {
    this.checkNotClosed();
    long nativeRef = NativeFunctions.createRecognitionAssetsBuilder(this.nativeRef);
    return new RecognitionAssetsBuilder(nativeRef);
  }

}
