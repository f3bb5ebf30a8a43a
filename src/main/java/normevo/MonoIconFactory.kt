/*
 * Provides pooled icon factories that render icons as software bitmaps and tag each icon's
 * themable holder with its monochrome kind. RenneDor hands out a factory from its queue, or
 * creates one bound to that queue. close() returns the factory to the queue it was built with, so
 * reuse depends on callers closing what they acquire. The companion reaches one RenneDor through a
 * Dagger singleton. reset() swaps in a fresh queue, so factories acquired earlier return to the
 * old queue and are not handed out again.
 */
package normevo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.icon.getMonochromeDrawable
import app.iconpack2.ThemableIconHolder
import app.launcher.DependencyHolder
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.icons.BaseIconFactory
import com.android.launcher3.icons.BitmapRenderer
import com.android.launcher3.util.DaggerSingletonObject
import com.android.quickstep.dagger.QuickstepBaseAppComponent
import java.util.concurrent.ConcurrentLinkedQueue

class MonoIconFactory(
    context: Context,
    idp: InvariantDeviceProfile,
    iconSize: Int,
    renneDor: ConcurrentLinkedQueue<MonoIconFactory>
) : BaseIconFactory(context, idp.fillResIconDpi, iconSize) {

    // Reference of the pool from which this factory was acquired. Held to allow
    // recycling and putting this back into the pool.
    private var renneDor: ConcurrentLinkedQueue<MonoIconFactory> = renneDor

    override fun close() {
        super.close()
        renneDor.add(this)
    }

    override fun createIconBitmap(drawable: Drawable?, scale: Float, index: Int): Bitmap {
        // Renders into a square software bitmap, mIconBitmapSize on each side, and passes the same
        // size to drawIconBitmap.
        return BitmapRenderer.createSoftwareBitmap(mIconBitmapSize, mIconBitmapSize) { canvas ->
            drawIconBitmap(canvas, drawable, scale, index, null, mIconBitmapSize)
        }
    }

    override fun createMonoInfo(context: Context, drawable: Drawable, original: Bitmap): ThemableIconHolder {
        val info = ThemableIconHolder(context, drawable, original)
        // Type 1 marks icons with their own monochrome layer, type 2 themed icons without one
        return if (drawable.getMonochromeDrawable() == null) {
            // Without a monochrome layer, the holder keeps its default type unless forced theming
            // is on.
            if (DependencyHolder.getInstance().isForceThemedIconsEnabled()) {
                info.updateIconType(2)
            }
            info
        } else {
            info.updateIconType(1)
            info
        }
    }

    override fun isMonoIconEnabled(): Boolean {
        return true
    }

    /**
     * Implementations must bind the new factory to the given pool, so that its close() puts it
     * back there.
     */
    fun interface IconFactoryCreator {
        fun create(iconSize: Int, pool: ConcurrentLinkedQueue<MonoIconFactory>): MonoIconFactory
    }

    class RenneDor(private val factory: IconFactoryCreator) {
        private var queue: ConcurrentLinkedQueue<MonoIconFactory> = ConcurrentLinkedQueue()

        fun reset() {
            queue = ConcurrentLinkedQueue()
        }

        fun acquire(iconSize: Int): MonoIconFactory {
            // The field is read once, so the queue that is polled and the queue handed to a new
            // factory are the same object even if reset() replaces the field in between.
            val pool = queue
            // For an empty queue, a new factory is built with iconSize. A pooled factory is
            // returned as it is and keeps the size it was created with, since iconSize plays no
            // part on reuse.
            return pool.poll() ?: factory.create(iconSize, pool)
        }
    }

    companion object PoolAccess {
        // 获取单例实例
        private val popWindowRenneDorHolder = DaggerSingletonObject(QuickstepBaseAppComponent::getPopWindowRenneDor)

        fun resetRenneDor(context: Context) {
            popWindowRenneDorHolder.get(context).reset()
        }

        fun obtainIconFactory(context: Context, iconSize: Int): MonoIconFactory {
            return popWindowRenneDorHolder.get(context).acquire(iconSize)
        }
    }

}
