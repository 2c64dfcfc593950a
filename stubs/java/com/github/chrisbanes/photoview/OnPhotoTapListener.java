// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served): tap on the photo, x/y as fractions of the photo.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
