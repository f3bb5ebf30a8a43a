/*
 * A RecyclerView adapter that shows a list of SimulatedItemView entries, and in infinite mode
 * loops them by reporting Int.MAX_VALUE items and mapping every position back with a modulo. Each
 * real index is also the view type, so a holder is created from that entry's own view: either a
 * freshly inflated one or a pre-inflated detached view. When the host is a ViewPager2, selecting a
 * page pre-inflates and renders nearby entries through launchInflate, and detaching the pager
 * cancels that work. replaceItemInfo swaps one entry, re-inflates it, then calls
 * notifyDataSetChanged on Main.
 */
package app.simulation

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.actions.ColorResourcesLoader
import app.actions.WidgetContainer
import app.common.AppDispatchers
import callback.ActionCallback
import java.util.concurrent.Executors
import java.util.function.IntConsumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import app.binder.Logger

class SimulatedRecyclerAdapter(
    private val context: Context,
    private var itemInfos: MutableList<SimulatedItemView>,
    private val rootParent: ViewGroup,
    private val viewFactory: ColorResourcesLoader?,
    private val handler: ActionCallback,
    private val animController: WidgetContainer,
    private val infinite: Boolean = false,
    private val pagerHost: ViewGroup? = null,
) : RecyclerView.Adapter<SimulatedRecyclerAdapter.ItemViewHolder>() {

    companion object {
        private const val TAG = "SimulatedRecyclerAdapter"
        /**
         * Lives in the companion, so every adapter instance shares this one thread and all
         * inflation launched from the main thread runs one job at a time.
         */
        private val inflateDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    // Only used inside ViewPager2
    private var preInflateJob: Job? = null
    private var inflateJob: Job? = null
    /**
     * Computed once at construction from the list size at that moment. The pre-inflation window
     * covers seven positions (position-3 to position+3); in infinite mode it is enabled only with
     * at least seven entries, where those positions map to distinct real indices. For example,
     * infinite with 5 entries gives false, while a finite ViewPager2 with 2 entries gives true.
     */
    private val preInflateEnabled = pagerHost is ViewPager2 && (!infinite || itemInfos.size >= 7)
    private val groupInflater: suspend (Int) -> Unit = this::groupInflateItemInfos
    private val singleInflater: suspend (Int) -> Unit = this::singleInflateItemInfo
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Logger.log(
                TAG,
                "onPageSelected, position = ${position % itemInfos.size}"
            )
            // Page 0 never starts pre-inflation. Any other page cancels the previous window's job
            // and starts a new one around it, with no Main-thread consumer afterwards.
            if (position != 0) {
                preInflateJob?.cancel()
                preInflateJob = launchInflate(position, groupInflater, null)
            }
        }
    }
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
        }

        // Cancels both pending jobs. A job still waiting on the inflate dispatcher stops at
        // ensureActive in launchInflate before running its block.
        override fun onViewDetachedFromWindow(v: View) {
            preInflateJob?.cancel()
            inflateJob?.cancel()
        }
    }

    override fun getItemCount(): Int {
        return if (infinite) {
            // With Int.MAX_VALUE items, positions go far past the real list, so every lookup below
            // reduces them modulo itemInfos.size.
            Int.MAX_VALUE
        } else {
            itemInfos.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type equals the real index, e.g. 5 entries and position 12 give type 2.
        // onCreateViewHolder then indexes itemInfos by the view type directly.
        return position % itemInfos.size
    }

    fun isInfinite(): Boolean = infinite

    fun getRealItemCount(): Int = itemInfos.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        pagerHost?.let {
            if (it is ViewPager2) {
                it.registerOnPageChangeCallback(pageChangeCallback)
                it.addOnAttachStateChangeListener(attachListener)
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        pagerHost?.let {
            if (it is ViewPager2) {
                runCatching {
                    it.unregisterOnPageChangeCallback(pageChangeCallback)
                    it.removeOnAttachStateChangeListener(attachListener)
                }
            }
        }
    }

    override fun onViewRecycled(holder: ItemViewHolder) {
        recycleItem(holder)
    }

    suspend fun groupInflateItemInfos(position: Int) {
        if (!preInflateEnabled) {
            return
        }
        val minPosition =
            (position - 3).coerceAtLeast(0)
        // The window is clamped to valid positions. With 10 entries, position 1 gives 0..4 and
        // position 8 gives 5..9. In infinite mode the upper clamp is Int.MAX_VALUE - 1, so it is
        // effectively position+3.
        val maxPosition = (position + 3).coerceAtMost(itemCount - 1)
        // Each position is inflated in parallel on Dispatchers.Default, not on the single inflate
        // thread. supervisorScope returns only after all children finish, and a failing child does
        // not cancel its siblings, so the end log follows the whole window.
        supervisorScope {
            for (p in minPosition..maxPosition) {
                launch(Dispatchers.Default) {
                    singleInflateItemInfo(p)
                }
            }
        }
        Logger.log(
            TAG,
            "PreInflate Item View End, source position = $position, minPosition = $minPosition, maxPosition = $maxPosition, num = ${maxPosition - minPosition + 1}"
        )
    }

    fun bindItem(viewHolder: ItemViewHolder, position: Int) {
        // Rendering runs later on the UI scope, not inside onBindViewHolder. An entry that already
        // has a detached view is skipped because singleInflateItemInfo rendered into that view
        // already.
        AppDispatchers.uiScope()
            .launch {
                val realPosition = position % itemInfos.size
                val itemInfo = itemInfos[realPosition]
                if (itemInfo.getDetachedView() == null) {
                    itemInfo.render(
                        context,
                        viewHolder.itemView,
                        rootParent,
                        viewFactory,
                        handler,
                        animController
                    )
                }
                Logger.log(
                    TAG,
                    """
                onBindViewHolder position = $position, viewType = ${viewHolder.itemViewType},  realPosition = $realPosition,  attached = ${itemInfo.isLoaded()},  preInflateView = ${itemInfo.getDetachedView()}
                """.trimIndent()
                )
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemInfo = itemInfos[viewType]
        // A pre-inflated view is reused as the holder's view and the entry is marked loaded.
        // Otherwise a new view is inflated into the RecyclerView's parent.
        val itemView = if (itemInfo.getDetachedView() == null) {
            itemInfo.inflateView(context, parent)
        } else {
            itemInfo.markLoaded()
            itemInfo.getDetachedView()!!
        }
        Logger.log(
            TAG,
            "onCreateViewHolder viewType = ${viewType}, preInflateView = ${itemInfo.getDetachedView()}"
        )
        return ItemViewHolder(itemView)
    }

    fun recycleItem(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        val realPosition =
            holder.itemViewType % itemInfos.size
        // Resets the entry behind the holder's view type so its state can be set up again.
        itemInfos[realPosition].reset()
        Logger.log(
            TAG,
            "ViewHolder called ViewRecycled, Position = $realPosition"
        )
    }

    suspend fun singleInflateItemInfo(position: Int) {
        if (!preInflateEnabled) {
            return
        }
        val realPosition = position % itemInfos.size
        val itemInfo = itemInfos[realPosition]
        // Continues only when markReady returns true; otherwise this entry is left untouched.
        if (!itemInfo.markReady()) {
            return
        }
        // The view is inflated against the pager host when one exists, else against rootParent.
        val preInflateView = itemInfo.inflateView(context, pagerHost ?: rootParent)
        itemInfo.render(
            context,
            preInflateView,
            rootParent,
            viewFactory,
            handler,
            animController
        )
        itemInfo.markLoading()
        // The detached view is stored only after render has finished, so onCreateViewHolder and
        // bindItem see a rendered view.
        itemInfo.setDetachedView(preInflateView)
        Logger.log(
            TAG,
            "Finish inflate item view with position = ${position}, realPosition = $realPosition"
        )
    }

    fun replaceItemInfo(position: Int, data: SimulatedItemView) {
        // Negative positions are ignored. Any other position is reduced to an index, e.g. 12 with
        // 5 entries replaces index 2.
        if (position < 0) {
            return
        }
        val realPosition = position % itemInfos.size
        itemInfos[realPosition] =
            data
        // Cancels an earlier replacement still in progress. notifyDataSetChanged runs on Main
        // after the single inflate, even when pre-inflation is disabled and that inflate returns
        // at once.
        inflateJob?.cancel()
        inflateJob = launchInflate(position, singleInflater) {
            notifyDataSetChanged()
        }
    }

    // Off the main thread the block runs synchronously; on the main thread it is
    // launched on the single-threaded inflate dispatcher and the consumer runs on Main.
    private fun launchInflate(
        position: Int,
        block: suspend (Int) -> Unit,
        consumer: IntConsumer? = null
    ): Job? {
        // The off-main path blocks the caller until both the block and the Main-thread consumer
        // complete. It returns null, so the stored job field holds nothing to cancel afterwards.
        return if (Looper.myLooper() != Looper.getMainLooper()) {
            runBlocking {
                block(position)
                withContext(Dispatchers.Main) {
                    consumer?.accept(position)
                }
            }
            null
        } else {
            AppDispatchers.workerScope().launch(inflateDispatcher) {
                ensureActive()
                block(position)
                withContext(Dispatchers.Main) {
                    consumer?.accept(position)
                }
            }
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
