/*
 * Configures the app-wide Glide instance: Glide reads applyOptions when it is first built, then
 * calls registerComponents, which sends widget header entries to bitmaps and card widget package
 * items to drawables through their own model loaders.
 */
package com.taltato.launcher.module

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import app.widgets.cards.PackageIconModelLoader
import app.widgets.cards.WidgetHeaderModelLoader

import com.android.launcher3.widget.model.WidgetsListHeaderEntry
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo

@GlideModule
class LauncherGlideModule : AppGlideModule() {
    // 100M
    private val diskCacheSize = 1024L * 1024 * 100

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Sizes the bitmap pool for about two screens of pixels and the memory cache for 1.2
        // screens; decoding prefers ARGB_8888 unless a request overrides it.
        builder
            .setDiskCache(InternalCacheDiskCacheFactory(context, diskCacheSize))
            .setMemorySizeCalculator(
                MemorySizeCalculator.Builder(context)
                    .setBitmapPoolScreens(2f)
                    .setMemoryCacheScreens(1.2f)
                    .build()
            )
            .setDefaultRequestOptions(
                RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
            )
    }


    /**
     * Returning false stops Glide from scanning the manifest for older module declarations, so
     * only this annotated module configures it.
     */
    override fun isManifestParsingEnabled(): Boolean = false

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val app = context.applicationContext
        // append places these loaders after any already registered for the same types, and both
        // factories get the application context so no Activity is held.
        registry.append(
            WidgetsListHeaderEntry::class.java,
            Bitmap::class.java,
            WidgetHeaderModelLoader.WidgetHeaderLoaderFactory(app)
        )
        registry.append(
            CardWidgetPackageItemInfo::class.java,
            Drawable::class.java,
            PackageIconModelLoader.PackageIconLoaderFactory(app)
        )
    }
}
