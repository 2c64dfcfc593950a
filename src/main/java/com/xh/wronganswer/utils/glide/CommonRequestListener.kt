/*
 * Glide request listener that logs failures and forwards failure messages and loaded bitmaps to an
 * optional observer, passing along the extra tags given at construction. Both callbacks return
 * false, so Glide still applies its normal result to the target.
 */
package com.xh.wronganswer.utils.glide

import android.graphics.Bitmap

import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.xh.common.log.HLog
import com.xh.common.util.ViewHandler

class CommonRequestListener constructor(
    private val loadResultObserver: ILoadResultObserver?,
    private vararg val otherTags: Any
) : RequestListener<String, Bitmap> {

    private val TAG = CommonRequestListener::class.java.simpleName

    override fun onException(
        e: Exception?,
        model: String?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        // A null exception or a null message is reported as an empty string.
        val eMsg: String = e?.message ?: ""
        HLog.d(TAG, "onException: e=$eMsg model=$model isFirstResource=$isFirstResource")
        loadResultObserver?.onLoadFailed(eMsg)
        return false
    }

    override fun onResourceReady(
        resource: Bitmap?,
        model: String?,
        target: Target<Bitmap>?,
        isFromMemoryCache: Boolean,
        isFirstResource: Boolean
    ): Boolean {
        // Success is delivered through ViewHandler.runOnMain, whereas failure reaches the observer
        // on the calling thread.
        ViewHandler.runOnMain {
            loadResultObserver?.onLoadSuccess(resource, *otherTags)
        }
        return false
    }
}
