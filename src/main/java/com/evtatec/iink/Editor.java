package com.evtatec.iink;

import com.evtatec.iink.graphics.Point;
import com.evtatec.iink.graphics.Style;
import com.evtatec.iink.text.IFontMetricsProvider;
import com.evtatec.util.IAutoCloseable;
import com.evtatec.util.IPredicate;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.Map;

/**
 * Provides the interface to create, edit, export and process a digital ink document.
 * An editor instance is bound to a {@link Renderer}.
 *
 * @see Renderer
 * @see Engine
 */
public class Editor implements IAutoCloseable
{
  /**
   * Internal constructor for use by the Engine class.
   *
   * @param engine The associated engine.
   * @param renderer The existing renderer to attach the editor to.
   */
  Editor(Engine engine, Renderer renderer) {
    this.engine = engine;
    this.renderer = renderer;
    // The native editor is built from the engine and renderer handles and is given this instance.
    // nativeRef must hold the result before the configuration is read at the end of the
    // constructor.
    this.nativeRef = NativeFunctions.createEditor(engine.nativeRef, renderer.nativeRef, this);
    part = null;
    listeners = new ListenerList<IEditorListener>();
    contentTree = new ContentTree();
    // This reads through nativeRef, so it must stay after the createEditor assignment. The
    // Configuration wraps a handle that close() releases.
    configuration = new Configuration(NativeFunctions.getEditorConfiguration(nativeRef));
  }
  
  /**
   * Close this editor.
   */
  @Override
  public void close() {
    // The configuration is closed before the native editor is destroyed. Each field is reset after
    // release, so a second close() releases nothing again. Listeners and the content tree are left
    // as they are.
    if (configuration != null) {
      configuration.close();
      configuration = null;
    }
    if (nativeRef != 0) {
      NativeFunctions.destroyEditor(nativeRef);
      nativeRef = 0;
    }
  }

  /**
   * Check if this editor is closed.
   *
   * @return true if this editor is closed.
   */
  public final boolean isClosed() {
    // A nativeRef of 0 is the closed marker that checkNotClosed tests.
    return (nativeRef == 0);
  }
  
  /**
   * Assert this editor is not closed.
   */
  private void checkNotClosed() {
    if (nativeRef == 0) {
      // getClass() reports the runtime class, so a subclass name appears in the message.
      throw new IllegalStateException(getClass().getName() + " closed");
    }
  }
  
  // --- Private fields -------------------------------------------------------
  
  long nativeRef;
  private Engine engine;
  private Renderer renderer;
  private ContentPart part;
  private ListenerList<IEditorListener> listeners;
  private ContentTree contentTree;
  private Configuration configuration;

  
  // --- Listener helpers -----------------------------------------------------
  
  /**
   * Add a listener.
   *
   * @param listener a non-null instance of {@link IEditorListener}.
   */
  public final void addListener(IEditorListener listener) {
    checkNotClosed();
    listeners.add(listener);
  }
  
  /**
   * Remove a listener.
   *
   * @param listener a non-null instance of {@link IEditorListener}.
   */
  public final void removeListener(IEditorListener listener) {
    checkNotClosed();
    listeners.remove(listener);
  }
  
  // --- Font metrics --------------------------------------------------------
  
  /**
   * Set a new font metrics provider.
   *
   * @param provider a non-null instance
   */
  public final void setFontMetricsProvider(IFontMetricsProvider provider) {
    checkNotClosed();
    NativeFunctions.setFontMetricsProvider(nativeRef, provider);
  }
  
  // --- Callbacks ------------------------------------------------------------
  
  /**
   * Called when the active {@link ContentPart} is about to change.
   * @param oldPart the part that is no longer active
   * @param newPart the part that will be active
   */
  final void partChanging(final ContentPart oldPart, final ContentPart newPart) {
    // Neither this nor the other callbacks check for close, so listeners are still signalled after
    // close().
    listeners.forEach(new ListenerList.Consumer<IEditorListener>() {
      public void accept(IEditorListener listener) {
        listener.partChanging(Editor.this, oldPart, newPart);
      }
    });
  }
  
  /**
   * Called when the active {@link ContentPart} has just changed.
   */
  final void partChanged() {
    // Update content tree
    contentTree.setRoot(null);
    // The tree was emptied just above, so a closed editor keeps no nodes from the previous part.
    // When the editor is open, the tree is rebuilt for the new part before listeners are told.
    if (nativeRef != 0) {
      contentTree.setRoot(NativeFunctions.createContentNodes(nativeRef, contentTree));
    }
    
    // Signal listeners
    listeners.forEach(new ListenerList.Consumer<IEditorListener>() {
      public void accept(IEditorListener listener) {
        listener.partChanged(Editor.this);
      }
    });
  }
  
  /**
   * Called when the content of the active {@link ContentPart} has changed.
   * 
   * @param blockIds the content blocks that were impacted
   */
  final void contentChanged(final String[] blockIds) {
    // Update content tree
    if (nativeRef != 0) {
      // The tree is rebuilt before listeners run, so getRootBlock and getBlockById inside a
      // contentChanged handler already see the new content.
      contentTree.setRoot(NativeFunctions.createContentNodes(nativeRef, contentTree));
    }
    
    // Signal listeners
    listeners.forEach(new ListenerList.Consumer<IEditorListener>() {
      public void accept(IEditorListener listener) {
        listener.contentChanged(Editor.this, blockIds);
      }
    });
  }
  
  /**
   * Called when the selection has changed.
   * 
   * @param blockIds the content blocks that were impacted
   */
  final void selectionChanged(final String[] blockIds) {
    listeners.forEach(new ListenerList.Consumer<IEditorListener>() {
      public void accept(IEditorListener listener) {
        // Only listeners that implement IEditorListener2 hear selection changes. Plain
        // IEditorListener instances are skipped without notice.
        if (listener instanceof IEditorListener2) {
          ((IEditorListener2)listener).selectionChanged(Editor.this, blockIds);
        }
      }
    });
  }
  
  /**
   * Called when the active block has changed.
   * 
   * @param blockId id of the new active block
   */
  final void activeBlockChanged(final String blockId) {
    // Update content tree
    if (nativeRef != 0) {
      // As in contentChanged, the tree is rebuilt before signalling. Plain IEditorListener
      // instances get no active-block notice.
      contentTree.setRoot(NativeFunctions.createContentNodes(nativeRef, contentTree));
    }
    
    // Signal listeners
    listeners.forEach(new ListenerList.Consumer<IEditorListener>() {
      public void accept(IEditorListener listener) {
        if (listener instanceof IEditorListener2) {
          ((IEditorListener2)listener).activeBlockChanged(Editor.this, blockId);
        }
      }
    });
  }
  
  /**
   * Called on editor errors.
   * 
   * @param blockId id of the block
   * @param message error message
   */
  final void onError(final String blockId, final String message) {
    listeners.forEach(new ListenerList.Consumer<IEditorListener>() {
      public void accept(IEditorListener listener) {
        listener.onError(Editor.this, blockId, message);
      }
    });
  }
  
  // --- Accessors ------------------------------------------------------------

  /**
   * @return the associated engine
   */
  public final Engine getEngine() {
    return engine;
  }

  /**
   * @return the associated renderer
   */
  public final Renderer getRenderer() {
    return renderer;
  }
  
  /**
   * @return the current document part
   */
  public final ContentPart getPart() {
    // Like getEngine and getRenderer, this does not check for close and still returns the last
    // part after close().
    return part;
  }
  
  /**
   * Set a new document part.
   *
   * @param part the new content part to manipulate.
   */
  public final void setPart(ContentPart part) {
    checkNotClosed();
    // A closed part is rejected even when it is the current one, because this check runs before
    // the identity test.
    if (part != null) {
      part.checkNotClosed();
    }
    // This is an identity test. Setting the same part again, or null when no part is set, fires no
    // events and makes no native call.
    if (part == this.part)
      return;
    // Listeners get the old and new parts while this.part still holds the old one, so getPart()
    // inside partChanging returns the outgoing part.
    partChanging(this.part, part);
    this.part = part;
    // A null part is sent as handle 0.
    NativeFunctions.setPart(nativeRef, part == null ? 0 : part.nativeRef);
    // This runs after the native switch, so the content tree is rebuilt from the new part before
    // listeners hear partChanged.
    partChanged();
  }

  /**
   * Clear the current part.
   */
  public final void clear() {
    checkNotClosed();
    NativeFunctions.clear(nativeRef);
  }
  
  /**
   * @return true if an undo is possible
   */
  public final boolean canUndo() {
    checkNotClosed();
    return NativeFunctions.canUndo(nativeRef);
  }

  /**
   * Undo the last changes.
   */
  public final void undo() {
    checkNotClosed();
    NativeFunctions.undo(nativeRef);
  }

  /**
   * @return true if a redo is possible
   */
  public final boolean canRedo() {
    checkNotClosed();
    return NativeFunctions.canRedo(nativeRef);
  }

  /**
   * Redo previously undone changes.
   */
  public final void redo() {
    checkNotClosed();
    NativeFunctions.redo(nativeRef);
  }
  
  /**
   * @return the index of the current internal undo stack.
   */
  public final int getUndoStackIndex() {
    checkNotClosed();
    return NativeFunctions.getUndoStackIndex(nativeRef);
  }

  /**
   * @return the number of possible undo operations on the current internal stack
   */
  public final int getPossibleUndoCount() {
    checkNotClosed();
    return NativeFunctions.getPossibleUndoCount(nativeRef);
  }

  /**
   * @return the number of possible redo operations on the current internal stack
   */
  public final int getPossibleRedoCount() {
    checkNotClosed();
    return NativeFunctions.getPossibleRedoCount(nativeRef);
  }

  /**
   * @param i the index of the undo/redo
   *
   * @return the identifier of the undo/redo at index i.
   */
  public final String getUndoRedoIdAt(int i) {
    checkNotClosed();
    return NativeFunctions.getUndoRedoIdAt(nativeRef, i);
  }

  /**
   * Call pointer down method.
   *
   * @param x the x coordinate of the event, in view space.
   * @param y the y coordinate of the event, in view space.
   * @param t the time coordinate of the event.
   * @param f the pressure force of the event.
   * @param type the type of the event
   * @param pointerId the identifier of the pointer (matches with down/move/up events)
   *
   * @return the identifier of the block in which the event happened
   */
  public final String pointerDown(float x, float y, long t, float f, PointerType type, int pointerId) {
    checkNotClosed();
    // PointerType is sent as its ordinal, so reordering its constants changes the values passed
    // on. A null type throws NullPointerException here, as it does in pointerMove and pointerUp.
    return NativeFunctions.pointerDown(nativeRef, x, y, t, f, type.ordinal(), pointerId);
  }
  
  /**
   * Call pointer move method.
   *
   * @param x the x coordinate of the event, in view space.
   * @param y the y coordinate of the event, in view space.
   * @param t the time coordinate of the event.
   * @param f the pressure force of the event.
   * @param type the type of the event
   * @param pointerId the identifier of the pointer (matches with down/move/up events)
   */
  public final void pointerMove(float x, float y, long t, float f, PointerType type, int pointerId) {
    checkNotClosed();
    NativeFunctions.pointerMove(nativeRef, x, y, t, f, type.ordinal(), pointerId);
  }

  /**
   * Call pointer up method.
   *
   * @param x the x coordinate of the event, in view space.
   * @param y the y coordinate of the event, in view space.
   * @param t the time coordinate of the event.
   * @param f the pressure force of the event.
   * @param type the type of the event
   * @param pointerId the identifier of the pointer (matches with down/move/up events)
   */
  public final void pointerUp(float x, float y, long t, float f, PointerType type, int pointerId) {
    checkNotClosed();
    NativeFunctions.pointerUp(nativeRef, x, y, t, f, type.ordinal(), pointerId);
  }

  /**
   * Call pointer cancel method.
   *
   * @param pointerId the identifier of the pointer (matches with down/move/up events)
   */
  public final void pointerCancel(int pointerId) {
    checkNotClosed();
    NativeFunctions.pointerCancel(nativeRef, pointerId);
  }

  /**
   * @param events a list of pointer events
   * @param background true to process the events in the background.
   */
  public final void pointerEvents(PointerEvent[] events, boolean background) {
    checkNotClosed();
    NativeFunctions.pointerEvents(nativeRef, events, background);
  }

  /**
   * Set the dimensions of the view.
   *
   * @param width the width of the view, in px.
   * @param height the height of the view, in px.
   */
  public final void setViewSize(int width, int height) {
    checkNotClosed();
    NativeFunctions.setViewSize(nativeRef, width, height);
  }
  
  /**
   * @return the width of the view, in px.
   */
  public final int getViewWidth() {
    checkNotClosed();
    return NativeFunctions.getViewWidth(nativeRef);
  }

  /**
   * @return the height of the view, in px.
   */
  public final int getViewHeight() {
    checkNotClosed();
    return NativeFunctions.getViewHeight(nativeRef);
  }

  /**
   * Clamp the view offset.
   *
   * @param offset the offset that will be clamped, in px and updated.
   */
  public void clampViewOffset(Point offset) {
    checkNotClosed();
    NativeFunctions.clampViewOffset(nativeRef, offset);
  }

  /**
   * Set the current theme.
   *
   * @param theme the new theme.
   */
  public final void setTheme(String theme) {
    checkNotClosed();
    NativeFunctions.setTheme(nativeRef, theme);
  }

  /**
   * @return the current theme
   *
   * @see #setTheme(String)
   */
  public final String getTheme() {
    checkNotClosed();
    return NativeFunctions.getTheme(nativeRef);
  }

  /**
   * Set the style classes associated to pen style.
   *
   * @param penStyleClasses the style classes.
   */
  public final void setPenStyleClasses(String penStyleClasses) {
    checkNotClosed();
    NativeFunctions.setPenStyleClasses(nativeRef, penStyleClasses);
  }

  /**
   * @return The style classes that are used for pen style.
   */
  public final String getPenStyleClasses() {
    checkNotClosed();
    return NativeFunctions.getPenStyleClasses(nativeRef);
  }

  /**
   * Set the current pen style.
   *
   * @param penStyle the new pen style.
   */
  public final void setPenStyle(String penStyle) {
    checkNotClosed();
    NativeFunctions.setPenStyle(nativeRef, penStyle);
  }

  /**
   * @return The current pen style.
   */
  public final String getPenStyle() {
    checkNotClosed();
    return NativeFunctions.getPenStyle(nativeRef);
  }

  /**
   * Retrieve a list of style classes from a theme
   *
   * @param classNamePredicate predicate to apply to styles names to filter extraction
   *
   * @return a Map of styles
   */
  public final Map<String,Style> listStyleClasses(IPredicate<String> classNamePredicate) {
    checkNotClosed();
    return NativeFunctions.listStyleClasses(nativeRef, classNamePredicate);
  }

  // --- Content blocks -------------------------------------------------------

  /**
   * @return the root {@link ContentBlock} for the current document part, maybe null.
   */
  public final ContentBlock getRootBlock() {
    checkNotClosed();
    // Blocks come from the cached content tree, not from a native query. That tree is refreshed in
    // partChanged, contentChanged and activeBlockChanged. Each call wraps the node in a new
    // ContentBlock, so two calls never return the same object.
    ContentNode node = contentTree.getRoot();
    return node == null ? null : new ContentBlock(part, node);
  }
  
  /**
   * Lookup a block by identifier for the current document part
   *
   * @param id identifier of the block.
   * @return the content block that matches the identifier, null if none was found.
   */
  public final ContentBlock getBlockById(String id) {
    checkNotClosed();
    ContentNode node = contentTree.getNodeById(id);
    // The node is wrapped with the current part. The result is null when the cached tree does not
    // know the id.
    return node == null ? null : new ContentBlock(part, node);
  }

  /**
   * Check whether or not the provided {@code block} is empty.
   *
   * @param block {@link ContentBlock} to check, may be {@code null}.
   * @return true if the provided {@code block} is empty.
   */
  public final boolean isEmpty(ContentBlock block) {
    checkNotClosed();
    return NativeFunctions.isEmpty(nativeRef, block == null ? null : block.getId());
  }

  /**
   * List the block types that can be instantiated on {@link #addBlock(float, float, String)} calls.
   *
   * @return a list of block types.
   */
  public final String[] getSupportedAddBlockTypes() {
    checkNotClosed();
    return NativeFunctions.getSupportedAddBlockTypes(nativeRef);
  }

  /**
   * List the mime types that can be used as source of content on {@link #addBlock(float, float, String, MimeType, String)} calls.
   *
   * @param blockType a supported block type.
   *
   * @return a list of mime types.
   *
   * @see #getSupportedAddBlockTypes()
   */
  public final MimeType[] getSupportedAddBlockDataMimeTypes(String blockType) {
    checkNotClosed();
    int[] supportedAddBlockDataMimeTypes = NativeFunctions.getSupportedAddBlockDataMimeTypes(nativeRef, blockType);
    int length = supportedAddBlockDataMimeTypes.length;
    MimeType[] mimetypes = new MimeType[length];
    for(int i = 0; i < length; i++) {
      // The native side returns MimeType ordinals, so reordering MimeType changes this mapping. A
      // value outside the enum's range throws ArrayIndexOutOfBoundsException, and an empty array
      // gives an empty result.
      mimetypes[i] = MimeType.values()[supportedAddBlockDataMimeTypes[i]];
    }
    return mimetypes;
  }

  /**
   * Add a new child block at the root level for the current document part.
   *
   * @param x the horizontal coordinate at which the new block will be positioned.
   * @param y the vertical coordinate at which the new block will be positioned.
   * @param blockType the type of block to create.
   *
   * @return the new block, or null if the creation failed.
   */
  public final ContentBlock addBlock(float x, float y, String blockType) {
    checkNotClosed();
    // -1 takes the place of a mime type ordinal. No enum constant has a negative ordinal, so it
    // cannot be taken for one. The data is empty in this overload.
    String id = NativeFunctions.addBlock(nativeRef, x, y, blockType, -1, "");
    // The returned id is resolved against the cached content tree. If the tree does not hold that
    // id, null is returned, whatever the native call did.
    ContentNode node = contentTree.getNodeById(id);
    return node == null ? null : new ContentBlock(part, node);
  }

  /**
   * Add a new child block at the root level for the current document part.
   *
   * @param x the horizontal coordinate at which the new block will be positioned.
   * @param y the vertical coordinate at which the new block will be positioned.
   * @param blockType the type of block to create.
   * @param dataMimeType the mime type in which the {@code data} string is supplied
   * @param data data corresponding to the mime type.
   *
   * @return the new block, or null if the creation failed.
   */
  public final ContentBlock addBlock(float x, float y, String blockType, MimeType dataMimeType, String data) {
    checkNotClosed();
    // A null dataMimeType throws NullPointerException from ordinal() before any native call.
    String id = NativeFunctions.addBlock(nativeRef, x, y, blockType, dataMimeType.ordinal(), data);
    ContentNode node = contentTree.getNodeById(id);
    return node == null ? null : new ContentBlock(part, node);
  }

  /**
   * Add an image block at the root level for the current document part.
   *
   * @param x the horizontal coordinate at which the new block is to be positioned.
   * @param y the vertical coordinate at which the new block is to be positioned.
   * @param file the image file
   * @param mimeType mime type of the image
   *
   * @return the new block, or null if the creation failed.
   */
  public final ContentBlock addImage(float x, float y, File file, MimeType mimeType) throws NullPointerException, IllegalArgumentException, IOException {
    checkNotClosed();
    // All arguments are checked before the native call, so a rejected file or mime type leaves the
    // part untouched.
    if (file == null)
    {
      throw new NullPointerException("Input file required");
    }
    if (mimeType == null)
    {
      throw new NullPointerException("Mime type required");
    }
    if (!mimeType.isImage())
    {
      throw new IllegalArgumentException("Needs image input format");
    }
    // An absolute path is passed, so a relative File does not depend on how the receiver resolves
    // it.
    String id = NativeFunctions.addImage(nativeRef, x, y, file.getAbsolutePath(), mimeType.ordinal());
    ContentNode node = contentTree.getNodeById(id);
    return node == null ? null : new ContentBlock(part, node);
  }

  /**
   * Remove a block.
   *
   * @param block the block to remove.
   */
  public final void removeBlock(ContentBlock block) {
    checkNotClosed();
    // A null block throws NullPointerException here. Other methods in this class map a null block
    // to a null id instead.
    NativeFunctions.removeBlock(nativeRef, block.getId());
  }

  /**
   * Lookup the block that is located at the specified position.
   *
   * @param x horizontal coordinate of the tested point.
   * @param y vertical coordinate of the tested point.
   * @return the content block at (x,y).
   */
  public final ContentBlock hitBlock(float x, float y) {
    checkNotClosed();
    String id = NativeFunctions.hitBlock(nativeRef, x, y);
    ContentNode node = contentTree.getNodeById(id);
    return node == null ? null : new ContentBlock(part, node);
  }

  /**
   * List the conversion state that can be used on {@link #convert(ContentBlock, ConversionState)} call.
   *
   * @return a list of conversion state.
   *
   * @see #convert(ContentBlock, ConversionState) 
   */
  public final ConversionState[] getSupportedTargetConversionStates(ContentBlock block) {
    checkNotClosed();
    int supportedTargetConversionState[] = NativeFunctions.getSupportedTargetConversionStates(nativeRef, block == null ? null : block.getId());
    int length = supportedTargetConversionState.length;
    ConversionState[] conversionState = new ConversionState[length];
    for(int i = 0; i < length; i++) {
      // Native values are bit masks: the constant with ordinal n arrives as 1 << n, so ordinal 2
      // arrives as 4. The comparison is exact, so a value with two bits set, such as 3, matches no
      // branch.
      if(supportedTargetConversionState[i] == (1 << ConversionState.HANDWRITING.ordinal())) {
        conversionState[i] = ConversionState.HANDWRITING;
      } else if(supportedTargetConversionState[i] == (1 << ConversionState.DIGITAL_PUBLISH.ordinal())) {
        conversionState[i] = ConversionState.DIGITAL_PUBLISH;
      } else if(supportedTargetConversionState[i] == (1 << ConversionState.DIGITAL_EDIT.ordinal())) {
        conversionState[i] = ConversionState.DIGITAL_EDIT;
      }

    }
    return conversionState;
  }

  /**
   * Perform an immediate conversion on the content item.
   *
   * @param block the block to convert.
   *
   * @param targetConversionState the target conversion state on which conversion will be done.
   */
  public final void convert(ContentBlock block, ConversionState targetConversionState) {
    checkNotClosed();
    
    int targetConversionStateInt = 0;
    // Switching on a null enum throws NullPointerException before the native call. The encoding
    // mirrors the decoding in getSupportedTargetConversionStates, so ordinal 1 is sent as 2.
    switch(targetConversionState) {
      case HANDWRITING:
        targetConversionStateInt = 1 << ConversionState.HANDWRITING.ordinal();
        break;
      case DIGITAL_PUBLISH:
        targetConversionStateInt = 1 << ConversionState.DIGITAL_PUBLISH.ordinal();
        break;
      case DIGITAL_EDIT:
        targetConversionStateInt = 1 << ConversionState.DIGITAL_EDIT.ordinal();
        break;
    }
    
    NativeFunctions.convert(nativeRef, block == null ? null : block.getId(), targetConversionStateInt);
  }

  // --- Export / Import methods ----------------------------------------------

  /**
   * @param block if used, must be part of the current part
   *
   * @return the list of mime types supported for the given block.
   */
  public final MimeType[] getSupportedExportMimeTypes(ContentBlock block) {
    checkNotClosed();
    // This uses the same ordinal mapping as getSupportedAddBlockDataMimeTypes.
    int[] supportedExportMimeTypes = NativeFunctions.getSupportedExportMimeTypes(nativeRef, block == null ? null : block.getId());
    int length = supportedExportMimeTypes.length;
    MimeType[] mimeTypes = new MimeType[length];
    for(int i = 0; i < length; i++) {
      mimeTypes[i] = MimeType.values()[supportedExportMimeTypes[i]];
    }
    return mimeTypes;
  }

  /**
   * Export textual content.
   *
   * @param block if used, must be part of the current part
   * @param mimeType a supported mime type for textual export
   * @return the string containing the exported text.
   */
  public final String export_(ContentBlock block, MimeType mimeType) throws NullPointerException, IllegalArgumentException, IllegalStateException, UnsupportedOperationException, IOException {
    checkNotClosed();
    if (mimeType == null)
    {
      throw new NullPointerException("Mime type required");
    }
    // The type is checked before the native call, so a non-textual type never reaches doExport1.
    if (!mimeType.isTextual())
    {
      throw new IllegalArgumentException("Needs textual output format");
    }
    // 0 is the same value the other overloads send when a null ParameterSet is given.
    return NativeFunctions.doExport1(nativeRef, (block == null ? null : block.getId()), mimeType.ordinal(), 0);
  }

  /**
   * Export to out stream.
   *
   * @param block if used, must be part of the current part.
   * @param outputStream stream used for writing
   * @param mimeType the desired output format for the export.
   * @param drawer the 2D graphics drawing object. Used only for image export; may be null.
   */
  public final void export_(ContentBlock block, OutputStream outputStream, MimeType mimeType, IImageDrawer drawer) throws NullPointerException, IllegalStateException, UnsupportedOperationException, IOException {
    export_(block, outputStream, mimeType, drawer, null);
  }
  
  /**
   * Export to out stream with parameters.
   *
   * @param block if used, must be part of the current part.
   * @param outputStream stream used for writing
   * @param mimeType the desired output format for the export.
   * @param drawer the 2D graphics drawing object. Used only for image export; may be null.
   * @param parameters export parameters
   */
  public final void export_(ContentBlock block, OutputStream outputStream, MimeType mimeType, IImageDrawer drawer, ParameterSet parameters) throws NullPointerException, IllegalStateException, UnsupportedOperationException, IOException {
    checkNotClosed();
    if (outputStream == null)
    {
      throw new NullPointerException("Output stream required");
    }
    if (mimeType == null)
    {
      throw new NullPointerException("Mime type required");
    }
    // Textual formats come back as one string. Every other format is streamed through a channel,
    // with the optional drawer.
    if (mimeType.isTextual())
    {
      String text = NativeFunctions.doExport1(nativeRef, (block == null ? null : block.getId()), mimeType.ordinal(), (parameters == null ? 0 : parameters.nativeRef));
      // The text is encoded as UTF-8. Closing the writer also closes the caller's outputStream, so
      // that stream cannot be written to after a textual export.
      OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
      try {
        writer.write(text);
        writer.flush();
      } finally {
        writer.close();
      }
    }
    else
    {
      // The channel wraps the caller's stream and is not closed here. After a non-textual export
      // the stream stays open, and the caller must close it.
      WritableByteChannel channel = Channels.newChannel(outputStream);
      NativeFunctions.doExport3(nativeRef, (block == null ? null : block.getId()), channel, mimeType.ordinal(), drawer, (parameters == null ? 0 : parameters.nativeRef));
    }
  }

  /**
   * Export to file, with detection of the mime type from the file extension.
   * @deprecated Use {@link #export_(ContentBlock, String, IImageDrawer)} instead
   * @param block if used, must be part of the current part.
   * @param outputFile the output file.
   * @param drawer the 2D graphics drawing object. Used only for image export; may be null.
   */
  @Deprecated
  public final void export_(ContentBlock block, File outputFile, IImageDrawer drawer) throws NullPointerException, IllegalArgumentException, IllegalStateException, UnsupportedOperationException, IOException {
    checkNotClosed();
    if (outputFile == null)
    {
      throw new NullPointerException("Output file required");
    }
    // -1 fills the mime type slot, as in every overload here that takes no MimeType.
    NativeFunctions.doExport2(nativeRef, (block == null ? null : block.getId()), outputFile.getAbsolutePath(), -1, drawer, 0);
  }

  /**
   * Export to file.
   * @deprecated Use {@link #export_(ContentBlock, String, MimeType, IImageDrawer)} instead
   * @param block if used, must be part of the current part.
   * @param outputFile the output file.
   * @param mimeType the desired output format for the export.
   * @param drawer the 2D graphics drawing object. Used only for image export; may be null.
   */
  @Deprecated
  public final void export_(ContentBlock block, File outputFile, MimeType mimeType, IImageDrawer drawer) throws NullPointerException, IllegalStateException, UnsupportedOperationException, IOException {
    if (outputFile == null)
    {
      throw new NullPointerException("Output file required");
    }
    if (mimeType == null)
    {
      throw new NullPointerException("Mime type required");
    }
    NativeFunctions.doExport2(nativeRef, (block == null ? null : block.getId()), outputFile.getAbsolutePath(), mimeType.ordinal(), drawer, 0);
  }

  /**
   * Export to file, with detection of the mime type from the file extension.
   * @param block if used, must be part of the current part.
   * @param outputFileName the output file.
   * @param drawer the 2D graphics drawing object. Used only for image export; may be null.
   */
  public final void export_(ContentBlock block, String outputFileName, IImageDrawer drawer) throws NullPointerException, IllegalArgumentException, IllegalStateException, UnsupportedOperationException, IOException {
    checkNotClosed();
    if (outputFileName == null)
    {
      throw new NullPointerException("Output file name required");
    }
    NativeFunctions.doExport2(nativeRef, (block == null ? null : block.getId()), outputFileName, -1, drawer, 0);
  }

  /**
   * Export to file.
   * @param block if used, must be part of the current part.
   * @param outputFileName the output file.
   * @param mimeType the desired output format for the export.
   * @param drawer the 2D graphics drawing object. Used only for image export; may be null.
   */
  public final void export_(ContentBlock block, String outputFileName, MimeType mimeType, IImageDrawer drawer) throws NullPointerException, IllegalStateException, UnsupportedOperationException, IOException {
    checkNotClosed();
    if (outputFileName == null)
    {
      throw new NullPointerException("Output file name required");
    }
    if (mimeType == null)
    {
      throw new NullPointerException("Mime type required");
    }
    NativeFunctions.doExport2(nativeRef, (block == null ? null : block.getId()), outputFileName, mimeType.ordinal(), drawer, 0);
  }

  /**
   * Export textual content with parameters.
   *
   * @param block if used, must be part of the current part
   * @param mimeType a supported mime type for textual export
   * @param parameters export parameters
   * @return the string containing the exported text.
   */
  public final String export_(ContentBlock block, MimeType mimeType, ParameterSet parameters) throws NullPointerException, IllegalArgumentException, IllegalStateException, UnsupportedOperationException, IOException {
    checkNotClosed();
    if (mimeType == null)
    {
      throw new NullPointerException("Mime type required");
    }
    if (!mimeType.isTextual())
    {
      throw new IllegalArgumentException("Needs textual output format");
    }
    return NativeFunctions.doExport1(nativeRef, (block == null ? null : block.getId()), mimeType.ordinal(), (parameters == null ? 0 : parameters.nativeRef));
  }

  /**
   * Export to file with parameters, with detection of the mime type from the file extension.
   * @param block if used, must be part of the current part.
   * @param outputFileName the output file.
   * @param drawer the 2D graphics drawing object. Used only for image export; may be null.
   * @param parameters export parameters
   */
  public final void export_(ContentBlock block, String outputFileName, IImageDrawer drawer, ParameterSet parameters) throws NullPointerException, IllegalArgumentException, IOException {
    checkNotClosed();
    if (outputFileName == null)
    {
      throw new NullPointerException("Output file name required");
    }
    // A null ParameterSet is sent as handle 0, the same value the overloads without parameters
    // pass.
    NativeFunctions.doExport2(nativeRef, (block == null ? null : block.getId()), outputFileName, -1, drawer, (parameters == null ? 0 : parameters.nativeRef));
  }

  /**
   * Export to file with parameters.
   * @param block if used, must be part of the current part.
   * @param outputFileName the output file.
   * @param mimeType the desired output format for the export.
   * @param drawer the 2D graphics drawing object. Used only for image export; may be null.
   * @param parameters export parameters
   */
  public final void export_(ContentBlock block, String outputFileName, MimeType mimeType, IImageDrawer drawer, ParameterSet parameters) throws NullPointerException, IllegalStateException, UnsupportedOperationException, IOException {
    checkNotClosed();
    if (outputFileName == null)
    {
      throw new NullPointerException("Output file name required");
    }
    if (mimeType == null)
    {
      throw new NullPointerException("Mime type required");
    }
    NativeFunctions.doExport2(nativeRef, (block == null ? null : block.getId()), outputFileName, mimeType.ordinal(), drawer, (parameters == null ? 0 : parameters.nativeRef));
  }

  /**
   * @param block if used, must be part of the current part
   *
   * @return the list of mime types supported for the given block.
   */
  public final MimeType[] getSupportedImportMimeTypes(ContentBlock block) {
    checkNotClosed();
    int[] supportedImportMimeTypes = NativeFunctions.getSupportedImportMimeTypes(nativeRef, block == null ? null : block.getId());
    int length = supportedImportMimeTypes.length;
    MimeType[] mimeTypes = new MimeType[length];
    for(int i = 0; i < length; i++) {
      mimeTypes[i] = MimeType.values()[supportedImportMimeTypes[i]];
    }
    return mimeTypes;
  }

  /**
   * Import content in the current part.
   *
   * @param mimeType the mime type of the content to import
   * @param data data for corresponding mime type
   * @param block if used, must be part of the current part
   */
  public final void import_(MimeType mimeType, String data, ContentBlock block) throws IllegalStateException {
    checkNotClosed();
    // A null mimeType throws NullPointerException here. A null block is sent as a null id.
    NativeFunctions.doImport(nativeRef, mimeType.ordinal(), data, (block == null ? null : block.getId()));
  }

  /**
   * Copy content.
   *
   * @param block if used, must be part of the current part
   */
  public final void copy(ContentBlock block) throws IllegalStateException {
    checkNotClosed();
    NativeFunctions.copy(nativeRef, (block == null ? null : block.getId()));
  }

  /**
   * Paste content.
   *
   * @param x the x position where the content will be pasted.
   * @param y the y position where the content will be pasted.
   */
  public final void paste(float x, float y) throws IllegalStateException {
    checkNotClosed();
    NativeFunctions.paste(nativeRef, x, y);
  }

  /**
   * Test if the editor is idle.
   *
   * @return true if the editor is idle.
   *
   * @see #waitForIdle()
   */
  public final boolean isIdle() {
    checkNotClosed();
    return NativeFunctions.isIdle(nativeRef);
  }

  /**
   * Wait for the editor to be idle.
   *
   * @see #isIdle()
   */
  public final void waitForIdle() {
    checkNotClosed();
    NativeFunctions.waitForIdle(nativeRef);
  }

  /**
   * Test if scroll is allowed.
   *
   * @return true if scroll is allowed.
   */
  public final boolean isScrollAllowed() {
    checkNotClosed();
    return NativeFunctions.isScrollAllowed(nativeRef);
  }

  /**
   * @return the editor configuration
   */
  public final Configuration getConfiguration() {
    checkNotClosed();
    // The same instance is returned on every call. The editor owns it and closes it in close(), so
    // callers must neither close it nor use it after the editor is closed.
    return configuration;
  }
}
