/*
 * Wraps a native renderer handle held in nativeRef and forwards view scale, view offset, stroker
 * registration and region drawing to NativeFunctions. Nearly every operation first calls
 * checkNotClosed, so once close has zeroed the handle, later calls throw IllegalStateException
 * instead of reaching native code. getRenderTarget and isClosed skip the check, and drawModel
 * relies on the check inside drawModelAsync. Listeners added through addListener are notified with
 * this renderer when viewTransformChanged runs.
 */
package com.evtatec.iink;

import com.evtatec.iink.graphics.ICanvas;
import com.evtatec.iink.graphics.IStrokerFactory;
import com.evtatec.iink.graphics.Point;
import com.evtatec.iink.graphics.Transform;
import com.evtatec.util.IAutoCloseable;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class Renderer implements IAutoCloseable
{
  /**
   * Creates a new native renderer from the engine's handle and the two resolutions, passing this
   * object so the native side can refer back to it. renderTarget and listeners are assigned only
   * after createRenderer returns.
   */
  Renderer(Engine engine, float dpiX, float dpiY, IRenderTarget renderTarget)
  {
    AppMethodBeat.i(10498);
    this.nativeRef = NativeFunctions.createRenderer(engine.nativeRef, dpiX, dpiY, renderTarget, this);
    this.renderTarget = renderTarget;
    this.listeners = new ListenerList<>();
    AppMethodBeat.o(10498);
  }

  /**
   * Adopts an existing native handle instead of creating one; close will later destroy that handle
   * through this object.
   */
  Renderer(long nativeRenderer, IRenderTarget renderTarget)
  {
    AppMethodBeat.i(10500);
    this.nativeRef = nativeRenderer;
    this.renderTarget = renderTarget;
    this.listeners = new ListenerList<>();
    AppMethodBeat.o(10500);
  }

  @Override
  public final void close()
  {
    AppMethodBeat.i(10501);
    // The zero check makes close idempotent: a second call neither destroys the handle again nor
    // throws.
    if (this.nativeRef != 0)
    {
      NativeFunctions.destroyRenderer(this.nativeRef);
      this.nativeRef = 0;
    }
    AppMethodBeat.o(10501);
  }

  public final boolean isClosed()
  {
    return this.nativeRef == 0;
  }

  /**
   * Each AppMethodBeat.i call is paired with an AppMethodBeat.o call using the same id, which
   * keeps trace brackets balanced.
   */
  private final void checkNotClosed()
  {
    AppMethodBeat.i(10503);
    if (this.nativeRef == 0)
    {
      IllegalStateException e = new IllegalStateException(this.getClass().getName() + " closed");
      // The closing trace call runs before the throw, because nothing after the throw would
      // execute.
      AppMethodBeat.o(10503);
      throw e;
    }
    AppMethodBeat.o(10503);
  }

  public final void addListener(IRendererListener listener)
  {
    AppMethodBeat.i(10504);
    // Adding or removing a listener on a closed renderer throws, even though the list itself is
    // still usable.
    checkNotClosed();
    listeners.add(listener);
    AppMethodBeat.o(10504);
  }

  public final void removeListener(IRendererListener listener)
  {
    AppMethodBeat.i(10505);
    checkNotClosed();
    listeners.remove(listener);
    AppMethodBeat.o(10505);
  }

  public float getDpiX()
  {
    AppMethodBeat.i(10506);
    checkNotClosed();
    float dpiX = NativeFunctions.getDpiX(this.nativeRef);
    AppMethodBeat.o(10506);
    return dpiX;
  }

  public float getDpiY()
  {
    AppMethodBeat.i(10507);
    checkNotClosed();
    float dpiY = NativeFunctions.getDpiY(this.nativeRef);
    AppMethodBeat.o(10507);
    return dpiY;
  }

  public float getPixelSize()
  {
    AppMethodBeat.i(10509);
    checkNotClosed();
    float pixelSize = NativeFunctions.getPixelSize(this.nativeRef);
    AppMethodBeat.o(10509);
    return pixelSize;
  }

  public final float getViewScale()
  {
    AppMethodBeat.i(10510);
    checkNotClosed();
    float viewScale = NativeFunctions.getViewScale(this.nativeRef);
    AppMethodBeat.o(10510);
    return viewScale;
  }

  public final void setViewScale(float scale) throws IllegalArgumentException
  {
    AppMethodBeat.i(10511);
    checkNotClosed();
    NativeFunctions.setViewScale(this.nativeRef, scale);
    AppMethodBeat.o(10511);
  }

  public final void zoom(float factor) throws IllegalArgumentException
  {
    AppMethodBeat.i(10512);
    checkNotClosed();
    NativeFunctions.zoom(this.nativeRef, factor);
    AppMethodBeat.o(10512);
  }

  public final void zoomAt(Point focus, float factor) throws IllegalArgumentException
  {
    AppMethodBeat.i(10513);
    checkNotClosed();
    // The point is unpacked here, so a null focus throws NullPointerException before the native
    // call.
    NativeFunctions.zoomAt(this.nativeRef, focus.x, focus.y, factor);
    AppMethodBeat.o(10513);
  }

  public final Point getViewOffset()
  {
    AppMethodBeat.i(10515);
    checkNotClosed();
    Point viewOffset = NativeFunctions.getViewOffset(this.nativeRef);
    AppMethodBeat.o(10515);
    return viewOffset;
  }

  public final void setViewOffset(float x, float y)
  {
    AppMethodBeat.i(10516);
    checkNotClosed();
    NativeFunctions.setViewOffset(this.nativeRef, x, y);
    AppMethodBeat.o(10516);
  }

  public Transform getViewTransform()
  {
    AppMethodBeat.i(10521);
    checkNotClosed();
    Transform viewTransform = NativeFunctions.getViewTransform(this.nativeRef);
    AppMethodBeat.o(10521);
    return viewTransform;
  }

  public IRenderTarget getRenderTarget()
  {
    return this.renderTarget;
  }

  public final void registerStroker(String configurationName, IStrokerFactory factory)
  {
    AppMethodBeat.i(10525);
    checkNotClosed();
    NativeFunctions.registerStroker(this.nativeRef, configurationName, factory);
    AppMethodBeat.o(10525);
  }

  public final void unregisterStroker(String configurationName)
  {
    AppMethodBeat.i(10527);
    checkNotClosed();
    NativeFunctions.unregisterStroker(this.nativeRef, configurationName);
    AppMethodBeat.o(10527);
  }

  /**
   * Returns an opaque handle for commitModelDraw; the model is not treated as drawn until that
   * handle is committed.
   */
  public final long drawModelAsync(int leftX, int topY, int width, int height, ICanvas canvas)
  {
    AppMethodBeat.i(10528);
    checkNotClosed();
    long handle = NativeFunctions.drawModelAsync(this.nativeRef, leftX, topY, width, height, canvas);
    AppMethodBeat.o(10528);
    return handle;
  }

  public final void commitModelDraw(long drawHandle)
  {
    AppMethodBeat.i(10529);
    checkNotClosed();
    NativeFunctions.commitModelDraw(this.nativeRef, drawHandle);
    AppMethodBeat.o(10529);
  }

  public final void drawBackground(int leftX, int topY, int width, int height, ICanvas canvas)
  {
    AppMethodBeat.i(10530);
    checkNotClosed();
    NativeFunctions.drawBackground(this.nativeRef, leftX, topY, width, height, canvas);
    AppMethodBeat.o(10530);
  }

  /**
   * No checkNotClosed here: drawModelAsync performs it, so a closed renderer throws before
   * commitModelDraw is reached.
   */
  public final void drawModel(int leftX, int topY, int width, int height, ICanvas canvas)
  {
    AppMethodBeat.i(10531);
    // Runs the two-phase draw back to back, so the caller never sees the intermediate handle.
    long handle = drawModelAsync(leftX, topY, width, height, canvas);
    commitModelDraw(handle);
    AppMethodBeat.o(10531);
  }

  public final void drawTemporaryItems(int leftX, int topY, int width, int height, ICanvas canvas)
  {
    AppMethodBeat.i(10532);
    checkNotClosed();
    NativeFunctions.drawTemporaryItems(this.nativeRef, leftX, topY, width, height, canvas);
    AppMethodBeat.o(10532);
  }

  public final void drawCaptureStrokes(int leftX, int topY, int width, int height, ICanvas canvas)
  {
    AppMethodBeat.i(10535);
    checkNotClosed();
    NativeFunctions.drawCaptureStrokes(this.nativeRef, leftX, topY, width, height, canvas);
    AppMethodBeat.o(10535);
  }

  /**
   * Package-private and without a closed check, so it notifies every registered listener even
   * after close.
   */
  final void viewTransformChanged()
  {
    AppMethodBeat.i(10537);
    listeners.forEach(new ListenerList.Consumer<IRendererListener>() {
      @Override
      public void accept(IRendererListener listener)
      {
        AppMethodBeat.i(10494);
        listener.viewTransformChanged(Renderer.this);
        AppMethodBeat.o(10494);
      }
    });
    AppMethodBeat.o(10537);
  }


  /**
   * Zero means closed; close sets it to zero, and isClosed and checkNotClosed test for zero. It is
   * package-visible, while the other two fields are private.
   */
  long nativeRef;
  private IRenderTarget renderTarget;
  /**
   * Created by both constructors, so it is never null; it is only ever changed through addListener
   * and removeListener.
   */
  private ListenerList<IRendererListener> listeners;
}
