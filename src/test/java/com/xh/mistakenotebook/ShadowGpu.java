package com.xh.mistakenotebook;

import com.xh.wronganswer.utils.glide.CalculateBitmapUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the tablet's GPU, which the JVM host lacks: the EGL pbuffer query CalculateBitmapUtils makes for
 * GL_MAX_TEXTURE_SIZE answers a common tablet GPU's 8192. (EGLImpl has no native library here, and Robolectric loads
 * javax.microedition.* outside its sandbox, so the query is answered where it is asked.) Set for every run in
 * robolectric.properties.
 */
@Implements(CalculateBitmapUtils.class)
public class ShadowGpu {

    @Implementation
    protected int getOpenGlRenderLimitEqualAboveLollipop() {
        return 8192;
    }
}
