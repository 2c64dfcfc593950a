/*
 * Loads images into ImageViews through Glide. It handles URL avatars with placeholder and error
 * drawables, circular avatars with a text-avatar fallback, in-memory bitmaps re-encoded to JPEG
 * bytes, and local files. The methods share no state. Each one pairs AppMethodBeat.i with
 * AppMethodBeat.o using the same number on every return path, including the early return.
 */
package com.xh.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.signature.StringSignature
import com.tencent.matrix.trace.core.AppMethodBeat
import com.zalnerex.provider.utils.CPVDAvatar
import com.zalnerex.provider.utils.TextAvatarDrawable
import java.io.ByteArrayOutputStream

object PicUtils {
    /**
     * 加载网络图片用默认的头像
     */
    @JvmStatic
    @JvmOverloads
    fun setImageAvatar(avatarView: ImageView, path: String?, md5: String? = "") {
        AppMethodBeat.i(6399)
        try {
            val context = avatarView.context
            // The md5 signature becomes part of Glide's cache key, so a changed md5 makes Glide
            // fetch the image again instead of reusing the copy cached under the same path. The
            // placeholder shows while loading and the error drawable shows on failure.
            Glide.with(context)
                    .load(path ?: "")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(StringSignature(md5 ?: ""))
                    .placeholder(CPVDAvatar.getPlaceholderAvatar())
                    .error(CPVDAvatar.getTextAvatarDrawable(context))
                    .into(avatarView)
        } catch (e: Exception) {
            // Any exception thrown while building the request is printed and swallowed, so the
            // caller never sees it.
            e.printStackTrace()
        }
        AppMethodBeat.o(6399)
    }

    fun setImageAvatar(avatarView: ImageView, headUrl: String?, userName: String, userId: Long) {
        AppMethodBeat.i(6401)
        val context = avatarView.context
        // For a null or empty URL, a text avatar built from userName and userId is set right away
        // and no Glide request is made.
        if (headUrl.isNullOrEmpty()) {
            avatarView.setImageDrawable(TextAvatarDrawable(userName, userId))
            AppMethodBeat.o(6401)
            return
        }
        Glide.with(context)
                .load(headUrl)
                .asBitmap()
                .into(object : BitmapImageViewTarget(avatarView) {
                    // Overriding onResourceReady replaces the target's default bitmap handling.
                    // The loaded bitmap is wrapped in a RoundedBitmapDrawable with isCircular set,
                    // so it is shown clipped to a circle.
                    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                        AppMethodBeat.i(29671)
                        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
                        circularBitmapDrawable.isCircular = true
                        avatarView.setImageDrawable(circularBitmapDrawable)
                        AppMethodBeat.o(29671)
                    }
                })
        AppMethodBeat.o(6401)
    }

    /**
     * 加载bitmap
     */
    @JvmStatic
    fun loadBitmap(context: Context, bitmap: Bitmap, imageView: ImageView) {
        AppMethodBeat.i(6402)
        // The bitmap is round-tripped through encoded bytes so Glide can load it as a model.
        // override keeps the decoded size equal to the source bitmap's width and height rather
        // than the view's size.
        Glide.with(context)
                .load(toByteArray(bitmap))
                .override(bitmap.width, bitmap.height)
                .into(imageView)
        AppMethodBeat.o(6402)
    }

    @JvmStatic
    fun toByteArray(bitmap: Bitmap): ByteArray {
        AppMethodBeat.i(6403)
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Quality 100 is the highest JPEG setting. JPEG stores no alpha channel, so transparent
        // areas do not survive, and the whole encoded image is held in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        AppMethodBeat.o(6403)
        return byteArray
    }

    /**
     * 加载本地文件
     */
    @JvmStatic
    fun loadImageFile(context: Context, imageFilePath: String, imageView: ImageView) {
        AppMethodBeat.i(6405)
        // The file path is passed straight to Glide as its model, with Glide's default caching.
        Glide.with(context)
                .load(imageFilePath)
                .into(imageView)
        AppMethodBeat.o(6405)
    }
}
