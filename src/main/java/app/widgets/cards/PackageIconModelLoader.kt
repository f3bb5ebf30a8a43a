/*
 * Glide model loader that turns a CardWidgetPackageItemInfo into a Drawable icon. The factory
 * hands out loaders holding the stored context. buildLoadData keys each load on the model object
 * and returns a fetcher. The fetcher asks WidgetPickerAdapter.GridCardViewHolder.getAppIcon for
 * the icon in one synchronous call and reports it as local data.
 */
package app.widgets.cards

import ixnovan.recommend.WidgetPickerAdapter
import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo

class PackageIconModelLoader(private val context: Context) : ModelLoader<CardWidgetPackageItemInfo, Drawable> {

    class PackageIconLoaderFactory(private val context: Context) : ModelLoaderFactory<CardWidgetPackageItemInfo, Drawable> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<CardWidgetPackageItemInfo, Drawable> {
            return PackageIconModelLoader(context)
        }

        override fun teardown() {

        }
    }

    override fun buildLoadData(model: CardWidgetPackageItemInfo, width: Int, height: Int, options: Options): ModelLoader.LoadData<Drawable>? {
        // The cache key relies on the model's equals and hashCode, so equal package items share
        // one cached icon; width, height and options play no part.
        return ModelLoader.LoadData(ObjectKey(model), PackageIconFetcher(model, context))
    }

    /**
     * Accepting every model means this loader serves all CardWidgetPackageItemInfo requests
     * registered for it.
     */
    override fun handles(model: CardWidgetPackageItemInfo): Boolean {
        return true
    }

    class PackageIconFetcher(private val model: CardWidgetPackageItemInfo, private val context: Context) : DataFetcher<Drawable> {
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) {
            // The icon is built on the thread Glide calls loadData on, and whatever getAppIcon
            // returns goes straight to the callback.
            val drawable = WidgetPickerAdapter.GridCardViewHolder.getAppIcon(context, model)
            callback.onDataReady(drawable)
        }

        /**
         * Nothing is held between calls, so there is nothing to release, and cancel has no
         * in-flight work to stop.
         */
        override fun cleanup() {
        }

        override fun cancel() {
        }

        override fun getDataClass(): Class<Drawable> {
            return Drawable::class.java
        }

        override fun getDataSource(): DataSource {
            return DataSource.LOCAL
        }

    }
}
