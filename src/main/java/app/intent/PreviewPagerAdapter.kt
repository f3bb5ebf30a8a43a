package app.intent

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.taltato.launcher.setting.BaseHomePreviewFragment

/**
 * FragmentStateAdapter that delegates fragment creation to a host fragment
 * via [BaseHomePreviewFragment.createPreviewFragment].
 *
 * Uses ViewPager2's built-in fragment lifecycle management:
 * - FragmentManager handles add/remove/save/restore.
 * - No custom ViewHolder or bind/unbind needed.
 */
class PreviewPagerAdapter(
    private val fragment: BaseHomePreviewFragment
) : FragmentStateAdapter(fragment) {

    /**
     * Zero until setItemCount is called, so the pager shows no pages at first.
     */
    private var itemCount = 0

    //region Adapter
    fun setItemCount(count: Int) {
        // Unchanged counts skip notifyDataSetChanged, avoiding a rebuild of every page.
        if (itemCount != count) {
            itemCount = count
            notifyDataSetChanged()
        }
    }

    override fun createFragment(position: Int): Fragment {
        // Positions run from 0 until itemCount; the host decides which fragment each position
        // gets.
        return fragment.createPreviewFragment(position)
    }

    override fun getItemCount(): Int = itemCount
    //endregion
}
