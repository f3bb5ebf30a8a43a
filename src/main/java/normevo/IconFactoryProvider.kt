/*
 * Chooses where an icon factory comes from: search targets take one from PooledIconFactory,
 * everything else from LauncherIcons. The !! throws if the pool yields null.
 */
package normevo

import android.content.Context
import app.rennedor.PooledIconFactory
import com.android.launcher3.icons.BaseIconFactory
import com.android.launcher3.icons.LauncherIcons

object IconFactoryProvider {
    fun createIconFactory(context: Context, isSearchTarget: Boolean): BaseIconFactory =
        when {
            isSearchTarget -> PooledIconFactory.obtain(context)!!
            else -> LauncherIcons.obtain(context)
        }
}
