package appslist

import android.content.Context
import android.view.LayoutInflater
import com.android.launcher3.allapps.AllAppsGridAdapter
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.views.ActivityContext

/** The hidden-apps grid: its rows made by the FocusListenerRegistry. */
class HiddenAppsAdapter<T>(
    activityContext: T,
    inflater: LayoutInflater,
    apps: AlphabeticalAppsList<T>,
    registry: FocusListenerRegistry
) : AllAppsGridAdapter<T>(activityContext, inflater, apps, registry) where T : Context, T : ActivityContext
