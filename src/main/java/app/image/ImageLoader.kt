/*
 * Loads card preview images with Glide and crops them to 60-pixel rounded corners. For a bundle
 * id, a content provider is first asked on an IO thread for the preview URI. Glide then loads that
 * URI into either a plain ImageView or a WidgetImageView.
 */
package app.image

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.android.launcher3.widget.WidgetImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageLoader {

    fun loadPreviewUri(context: Context, bundleId: String): Uri? {
        // Any exception from the provider call is swallowed and returned as a null URI, as is a
        // reply that holds no URI.
        return runCatching {
            val extras = Bundle().apply {
                // The provider receives this app's package name alongside the bundle id.
                putString("key_package_name", context.packageName)
            }
            val bundle = context.contentResolver.call(
                "com.taltato.ixnovan",
                "grant_file_permission",
                bundleId,
                extras
            )
            bundle?.getParcelable("key_preview_uri", Uri::class.java)
        }.getOrNull()
    }

    /** Loads a card's preview from its URL into the view, with the same rounded corners. */
    fun loadPreview(context: Context, imageView: ImageView, url: String) {
        Glide.with(context).load(url).transform(RoundedCorners(60)).into(imageView)
    }

    /** The same rounded preview, into the widget picker's preview view. */
    suspend fun loadRoundedPreview(context: Context, imageView: WidgetImageView, bundleId: String) {
        // withContext resumes on the caller's dispatcher, so the Glide request runs where the
        // caller was, and callers need to be on the main thread. A null URI returns early and
        // leaves the view unchanged.
        val uri = withContext(Dispatchers.IO) { loadPreviewUri(context, bundleId) } ?: return
        Glide.with(context).load(uri).transform(RoundedCorners(60))
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    imageView.setDrawable(resource)
                }

                // When Glide clears the request, the view falls back to the placeholder, which may
                // be null.
                override fun onLoadCleared(placeholder: Drawable?) {
                    imageView.setDrawable(placeholder)
                }
            })
    }

    /**
     * Works like the WidgetImageView overload, but lets Glide set the ImageView directly.
     */
    suspend fun loadRoundedPreview(context: Context, imageView: ImageView, bundleId: String) {
        // IO 线程获取 Uri
        val uri = withContext(Dispatchers.IO) {
            loadPreviewUri(context, bundleId)
        }

        // Glide 加载 Uri（需在主线程执行）
        uri?.let {
            Glide.with(context)
                .load(it)
                .transform(RoundedCorners(60))
                .into(imageView)
        }
    }
}
