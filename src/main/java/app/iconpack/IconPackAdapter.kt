/*
 * Shows icon pack entries as rows and keeps one of them marked as selected. During the first pass
 * over the list, binding sets each row's ring from the entry's selection flag. After that, clicks
 * cross-fade the rings of the previous and the new row. A click on an installed entry re-checks
 * the package off the main thread, moves the selected flag and then reports the position to
 * selectionListener; a click on any other entry opens the store.
 */
package app.iconpack

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.launcher.DependencyHolder
import com.android.launcher3.R
import com.android.launcher3.databinding.SingleIconPackItemLayoutBinding
import app.iconpack.IconPackEntry as DisplayedIconEntity
import ui.iconpack.IconPackItemViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import launcher.extras.SearchActions

class IconPackAdapter(
    val context: Context,
): ListAdapter<DisplayedIconEntity, IconPackAdapter.IconPackViewHolder>(IconEntryDiffCallback()){
    /**
     * Gets the clicked adapter position 150 ms after the click, called from the IO dispatcher.
     */
    var selectionListener : ((Int) -> Unit)? = null

    private val interpolator = PathInterpolator(0.4f, 0f, 0f, 1f)
    private val animDuration = 400L
    /**
     * Row whose ring is shown as selected; it is set when the selected entry is bound and after
     * each cross-fade, and it is the ring faded out on the next click.
     */
    private var lastSelectedItemView : View? = null
    /**
     * Counts binds while animateEntries is true. With 6 entries, the sixth bind makes it equal
     * itemCount, and ring setup from the selection flag stops for good.
     */
    private var boundCount = 0
    private var animateEntries = true

    /**
     * Returns -1 for null or for an entry not found in currentList.
     */
    private fun indexOfEntry(entry : DisplayedIconEntity?) : Int{
        if(entry == null) return -1
        return currentList.indexOf(entry)
    }

    private fun notifyPositionsChanged(a : Int, b : Int){
        notifyItemChanged(a)
        notifyItemChanged(b)
    }

    /**
     * The position is the one read from the holder when the row was clicked.
     */
    private fun onItemClicked(position: Int,holder: IconPackViewHolder,view: View){
        val clickedEntry = getItem(position)
        if(clickedEntry.isInstalled()){
            // Nothing runs if the view has no lifecycle owner, and the check is cancelled with
            // that owner's lifecycle.
            view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch (Dispatchers.IO){
                val isInstalled = DependencyHolder.getInstance().isPackageInstalled(
                    context,
                    clickedEntry.getPackageName(),
                    false)
                // The listener below runs after the pause even when this re-check fails.
                if(isInstalled){
                    withContext(Dispatchers.Main){
                        // Flags are swapped before the notify calls so both refreshed rows rebind
                        // with their new state.
                        val currentEntry = currentList.firstOrNull { it.isSelected() }
                        currentEntry?.setSelected(false)
                        val currentIndex = indexOfEntry(currentEntry)
                        clickedEntry.setSelected(true)
                        notifyPositionsChanged(currentIndex,position)
                    }
                }
                //short pause before notifying the listener
                delay(150L)
                //invoke the callback
                selectionListener?.invoke(position)
            }
            //Animate
            if(lastSelectedItemView != null){
                // The cross-fade starts at once without waiting for the package check, and only
                // when a different row was marked before.
                if(lastSelectedItemView != holder.itemView){
                    animateSelection(lastSelectedItemView,holder.itemView)
                }
            }
        }else {
            SearchActions.openIconPackStore(context)
        }
    }

    /**
     * Fades a's ring out and b's ring in together over animDuration, then records b as the
     * selected row; does nothing if either view is null.
     */
    private fun animateSelection(a : View?, b : View?){
        if(a == null || b== null) return
        val ringA = a.findViewById<LinearLayout>(R.id.bg_circle_ring)
        val ringB = b.findViewById<LinearLayout>(R.id.bg_circle_ring)

        val ringPadding = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        val ringWeakPadding = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        val boldRing = ObjectAnimator.ofPropertyValuesHolder(ringB, ringPadding)
        val weakRing = ObjectAnimator.ofPropertyValuesHolder(ringA, ringWeakPadding)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(boldRing, weakRing)
        animatorSet.duration = animDuration
        animatorSet.interpolator = interpolator
        animatorSet.start()

        lastSelectedItemView = b
    }

    fun bindIconEntry(holder: IconPackViewHolder, position : Int){
        val entry = getItem(position)
        holder.bind(entry)
        val bgLinear2 = holder.itemView.findViewById<LinearLayout>(R.id.bg_circle_ring)
        // After the first pass, a rebound row keeps the alpha its view already had, because
        // cross-fades now own the ring.
        if(animateEntries){
            if(entry.isSelected()){
                lastSelectedItemView = holder.itemView
                bgLinear2.alpha = 1f
            }
            else {
                bgLinear2.alpha = 0f
            }
            if(++boundCount == itemCount){
                animateEntries = false
            }
        }
        //uninstalled entries always show the ring
        if (!entry.isInstalled()) bgLinear2.alpha = 1f
        // The position is read when the click happens, not when the row is bound, and rows with
        // NO_POSITION, such as rows being removed, are ignored.
        holder.itemView.setOnClickListener {
            val clickedPosition = holder.adapterPosition
            if (clickedPosition != RecyclerView.NO_POSITION) onItemClicked(clickedPosition,holder,it)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): IconPackViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<SingleIconPackItemLayoutBinding>(
            layoutInflater,
            R.layout.single_icon_pack_item_layout,
            parent,
            false
        )
        return IconPackViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: IconPackViewHolder,
        position: Int
    ) {
        bindIconEntry(holder,position)
    }

    class IconPackViewHolder(private val binding: SingleIconPackItemLayoutBinding): RecyclerView.ViewHolder(binding.root){
        fun bind(displayedIconEntity: DisplayedIconEntity){
            // A new view model is built on each bind, and executePendingBindings applies it at
            // once so the row shows the new entry.
            binding.viewModel = IconPackItemViewModel(
                binding.root.context,
                displayedIconEntity
            )
            binding.executePendingBindings()
        }
    }
}
