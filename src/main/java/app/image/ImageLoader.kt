package app.image

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageLoader {

    fun loadPreviewUri(context: Context, bundleId: String): Uri? {
        // Any failure of the provider call, such as an unknown authority, yields null instead of
        // throwing.
        return runCatching {
            val extras = Bundle().apply {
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
