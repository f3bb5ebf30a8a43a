/*
 * Glide model loader that turns a widget list header entry into a preview Bitmap. Its factory
 * builds loaders from the stored context. Each request gets a load keyed on the entry object,
 * whose fetcher calls WidgetPickerAdapter.GridCardViewHolder.getPreviewBitmap directly and reports
 * the result as local data.
 */
package app.widgets.cards

import ixnovan.recommend.WidgetPickerAdapter
import android.content.Context
import android.graphics.Bitmap
import com.android.launcher3.widget.model.WidgetsListHeaderEntry
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey

class WidgetHeaderModelLoader(private val context: Context) : ModelLoader<WidgetsListHeaderEntry, Bitmap> {

    class WidgetHeaderLoaderFactory(private val context: Context) : ModelLoaderFactory<WidgetsListHeaderEntry, Bitmap> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<WidgetsListHeaderEntry, Bitmap> {
            return WidgetHeaderModelLoader(context)
        }

        override fun teardown() {

        }
    }

    override fun buildLoadData(model: WidgetsListHeaderEntry, width: Int, height: Int, options: Options): ModelLoader.LoadData<Bitmap>? {
        // The key depends on the entry's equals and hashCode; the requested width, height and
        // options are not used, so one bitmap serves every size.
        return ModelLoader.LoadData(ObjectKey(model), WidgetHeaderFetcher(model, context))
    }

    /**
     * Returning true claims every header entry passed to this loader.
     */
    override fun handles(model: WidgetsListHeaderEntry): Boolean {
        return true
    }

    class WidgetHeaderFetcher(private val model: WidgetsListHeaderEntry, private val context: Context) : DataFetcher<Bitmap> {
        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
            // The preview is produced in one synchronous call on Glide's calling thread, and its
            // result goes to the callback unchanged.
            val bitmap = WidgetPickerAdapter.GridCardViewHolder.getPreviewBitmap(context, model)
            callback.onDataReady(bitmap)
        }

        /**
         * No resources or pending work outlive loadData, so cleanup and cancel have nothing to do.
         */
        override fun cleanup() {
        }

        override fun cancel() {
        }

        override fun getDataClass(): Class<Bitmap> {
            return Bitmap::class.java
        }

        override fun getDataSource(): DataSource {
            return DataSource.LOCAL
        }

    }

}
