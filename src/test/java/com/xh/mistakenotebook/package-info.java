/**
 * The app's tests run on Robolectric's native graphics (real bitmap decoding and encoding, as the photo search needs),
 * all in one sandbox: the Application loads libwebp once per JVM, so a second sandbox could not start it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.xh.mistakenotebook;

import org.robolectric.annotation.GraphicsMode;
