/*
 * A Glide bitmap target for this package whose onResourceReady has an empty body, so a delivered
 * bitmap is received and not used.
 */
package com.xh.wronganswer.utils.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class CommonCustomTarget extends SimpleTarget<Bitmap> {
    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

    }
}
