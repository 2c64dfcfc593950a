/*
 * Declares the bridge from Java to the ink engine's native code. Every method is a static native
 * entry point, and each takes or returns long handles besides plain values and Java objects such
 * as canvases, render targets and listeners. The static initializer calls NativeLibrary.init(), so
 * the first use of any method here loads the shared libraries before a native symbol is resolved.
 * Handles come from the create*, open* and get* methods and are given to the matching destroy*
 * method. ParameterSet, for example, holds such a handle and sets it to zero after calling
 * destroyParameterSet.
 */
package com.evtatec.iink;

import com.evtatec.iink.graphics.ICanvas;
import com.evtatec.iink.graphics.IStrokerFactory;
import com.evtatec.iink.graphics.Point;
import com.evtatec.iink.graphics.Rectangle;
import com.evtatec.iink.graphics.Style;
import com.evtatec.iink.graphics.Transform;
import com.evtatec.iink.text.IFontMetricsProvider;
import com.evtatec.util.IPredicate;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;
import java.util.Map;

/**
 * Package-private, so only classes in this package can call these natives directly; because every
 * handle is a plain long, the compiler cannot tell an editor handle from a renderer or package
 * handle.
 */
class NativeFunctions
{
  /**
   * Must finish before any native method runs, since calling a native method whose library is not
   * loaded fails with UnsatisfiedLinkError.
   */
  static
  {
    AppMethodBeat.i(10400);
    // Doing this in class initialization means the JVM runs it at most once per class loader,
    // however many threads touch NativeFunctions first.
    NativeLibrary.init();
    AppMethodBeat.o(10400);
  }

  /**
   * The certificate bytes go in as a raw array, and the long that comes back is the engine handle
   * taken by the engine-level calls that follow, up to destroyEngine.
   */
  static final native long createEngine(byte[] certificate);

  static final native void destroyEngine(long engine);

  static final native long getConfiguration(long engine);

  static final native String[] getSupportedRecognitionAssetsTypes(long engine);

  static final native long createRecognitionAssetsBuilder(long engine);

  static final native float getDpiX(long engine);

  static final native float getDpiY(long engine);

  /**
   * DPI is passed as separate horizontal and vertical values, the same pair the two getters above
   * return.
   */
  static final native long createRenderer(long engine, float dpiX, float dpiY, IRenderTarget renderTarget, Renderer listener);

  static final native void destroyRenderer(long renderer);

  static final native void registerStroker(long renderer, String type, IStrokerFactory strokerFactory);

  static final native void unregisterStroker(long renderer, String type);

  static final native boolean isIdle(long engine);

  static final native void waitForIdle(long engine);

  /**
   * All four draw calls take the area as left, top, right and bottom edges, not as a position plus
   * a size; only this one returns a long, the type commitModelDraw takes as its event argument.
   */
  static final native long drawModelAsync(long engine, int left, int top, int right, int bottom, ICanvas canvas);

  static final native void drawBackground(long engine, int left, int top, int right, int bottom, ICanvas canvas);

  static final native void drawCaptureStrokes(long engine, int left, int top, int right, int bottom, ICanvas canvas);

  static final native void drawTemporaryItems(long engine, int left, int top, int right, int bottom, ICanvas canvas);

  static final native void commitModelDraw(long engine, long event);

  static final native void destroyConfiguration(long configuration);

  /**
   * Each getter has a variant ending in 2 that also takes a default value. ParameterSet sends its
   * one- and two-argument overloads to the plain and the 2 variants, using its own handle as the
   * configuration argument.
   */
  static final native void setString(long configuration, String key, String value);

  static final native String getString(long configuration, String key);

  static final native String getString2(long configuration, String key, String defaultValue);

  static final native void setBoolean(long configuration, String key, boolean value);

  static final native boolean getBoolean(long configuration, String key);

  static final native boolean getBoolean2(long configuration, String key, boolean defaultValue);

  static final native void setNumber(long configuration, String key, double number);

  static final native double getNumber(long configuration, String key);

  static final native double getNumber2(long configuration, String key, double defaultValue);

  static final native void setStringArray(long configuration, String key, String[] array);

  static final native String[] getStringArray(long configuration, String key);

  static final native boolean isEmpty(long configuration, String key);

  static final native void setConfigurationListener(long configuration, Configuration listener);

  static final native long getSection(long configuration, String key);

  static final native void injectJson(long configuration, String json);

  static final native long clonePart(long package_, long partSource);

  static final native long createPart(long package_, String type);

  static final native void setPart(long editor, long part);

  /**
   * IllegalArgumentException and RuntimeException are unchecked, so these throws clauses only
   * document them and callers are not forced to catch them, unlike the IOException on
   * extractObject, store and the package calls.
   */
  static final native void removePart(long package_, long part) throws IllegalArgumentException;

  static final native long getPartMetadata(long part);

  static final native void setPartMetadata(long part, long metadata);

  static final native long getPackageMetadata(long package_);

  static final native void setPackageMetadata(long package_, long metadata);

  static final native void compile(long builder, String mimeType, String content) throws IllegalArgumentException, RuntimeException;

  static final native String getCompilationErrors(long builder);

  static final native long createEditor(long engine, long renderer, Editor listener);

  static final native void destroyEditor(long editor);

  /**
   * The three pointer calls share one parameter list; t is a long and f a float, and only
   * pointerDown returns a String.
   */
  static final native String pointerDown(long editor, float x, float y, long t, float f, int pointerType, int pointerId);

  static final native void pointerMove(long editor, float x, float y, long t, float f, int pointerType, int pointerId);

  static final native void pointerUp(long editor, float x, float y, long t, float f, int pointerType, int pointerId);

  static final native void pointerEvents(long editor, PointerEvent[] pointerEvents, boolean processGesture);

  /**
   * Takes only the editor and the pointer id, with no position or time.
   */
  static final native void pointerCancel(long editor, int pointerId);

  static final native String getPartType(long part);

  static final native String getPartId(long part);

  static final native boolean canUndo(long editor);

  static final native boolean canRedo(long editor);

  static final native void clear(long editor);

  static final native void undo(long editor);

  static final native void redo(long editor);

  /**
   * The mime type is an int code here, as it is in the getSupported*MimeTypes results, while
   * compile takes its mime type as a String.
   */
  static final native String addBlock(long editor, float x, float y, String type, int mimeType, String data);

  static final native void removeBlock(long editor, String blockId);

  static final native void extractObject(long package_, String objectId, String url) throws IOException;

  static final native ContentNode createContentNodes(long editor, ContentTree tree);

  static final native String[] getSupportedAddBlockTypes(long editor);

  static final native int[] getSupportedAddBlockDataMimeTypes(long editor, String type);

  static final native String addImage(long editor, float x, float y, String file, int mimeType);

  static final native String hitBlock(long editor, float x, float y);

  static final native boolean isScrollAllowed(long editor);

  static final native void convert(long editor, String blockId, int symbolConversionState);

  static final native String getPenStyle(long editor);

  static final native void setPenStyle(long editor, String penStyle);

  static final native String getPenStyleClasses(long editor);

  static final native void setPenStyleClasses(long editor, String penClasses);

  /**
   * The predicate filter is passed down as a Java object, and the result comes back as a map from
   * String keys to Style.
   */
  static final native Map<String,Style> listStyleClasses(long editor, IPredicate<String> filter);

  static final native void setTheme(long editor, String styleSheet);

  static final native String getTheme(long editor);

  /**
   * The view size is set through the editor handle, but the offset, scale, zoom and transform
   * calls below take the renderer handle instead.
   */
  static final native void setViewSize(long editor, int width, int height);

  static final native int getViewWidth(long editor);

  static final native int getViewHeight(long editor);

  static final native void setViewOffset(long renderer, float x, float y);

  static final native Point getViewOffset(long renderer);

  static final native float getViewScale(long renderer);

  static final native void setViewScale(long renderer, float scale);

  static final native void zoom(long renderer, float factor);

  static final native void zoomAt(long renderer, float factor, float cx, float cy);

  static final native Transform getViewTransform(long renderer);

  static final native float getPixelSize(long editor);

  /**
   * Returns nothing and gets the offset as a Point object, not as two floats.
   */
  static final native void clampViewOffset(long editor, Point viewOffset);

  static final native void paste(long editor, float x, float y);

  static final native void copy(long editor, String blockId);

  static final native void setFontMetricsProvider(long editor, IFontMetricsProvider fontMetricsProvider);

  static final native long getEditorConfiguration(long editor);

  static final native int getPartCount(long package_);

  static final native long getPartById(long package_, String partId);

  static final native long getPartByIndex(long package_, int partIndex);

  static final native int indexOfPart(long package_, long part);

  static final native Rectangle getPartViewBox(long editor);

  static final native String[] getSupportedPartTypes(long engine);

  static final native int[] getSupportedImportMimeTypes(long editor, String blockId);

  static final native int[] getSupportedExportMimeTypes(long editor, String blockId);

  static final native int[] getSupportedTargetConversionStates(long editor, String blockId);

  static final native void doImport(long editor, int mimeType, String data, String blockId);

  /**
   * The three export variants differ only in where the output goes: a returned String, a file
   * path, or a WritableByteChannel. Each takes a long parameters handle, the kind that
   * createParameterSet returns.
   */
  static final native String doExport1(long editor, String blockId, int mimeType, long parameters);

  static final native void doExport2(long editor, String blockId, String fullFilePath, int mimeType, IImageDrawer imageDrawer, long parameters);

  static final native void doExport3(long editor, String blockId, WritableByteChannel writableByteChannel, int mimeType, IImageDrawer imageDrawer, long parameters);

  static final native void store(long builder, String fileName) throws IOException;

  static final native void deletePackage(long engine, String fileName) throws IOException, IllegalArgumentException;

  static final native long openPackage(long engine, String fileName, int packageOpenMode) throws IOException;

  static final native void destroyPackage(long package_);

  /**
   * save, saveToTemp and saveAs throw the checked IOException, so callers must handle it.
   */
  static final native void save(long package_) throws IOException;

  static final native void saveToTemp(long package_) throws IOException;

  static final native void saveAs(long package_, String fileName) throws IOException;

  static final native void destroyRecognitionAssetsBuilder(long builder);

  /**
   * The undo and redo counts, the stack index and getUndoRedoIdAt all read through the editor
   * handle; the index passed to getUndoRedoIdAt is an int.
   */
  static final native int getPossibleUndoCount(long editor);

  static final native int getPossibleRedoCount(long editor);

  static final native int getUndoStackIndex(long editor);

  static final native String getUndoRedoIdAt(long editor, int index);

  static final native long createParameterSet(long engine);

  /**
   * ParameterSet.close calls this and then sets its reference to 0, so the same handle is not
   * passed here twice through that object.
   */
  static final native void destroyParameterSet(long parameters);

  static final native void destroyPart(long part);
}
