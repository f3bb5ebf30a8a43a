/*
 * Keeps the list shown in the icon pack picker. Reading liveData for the first time starts loading
 * packs on the IO dispatcher. The init collector then rebuilds the whole list on every map the
 * pack flow emits and posts it. Each list holds the add-more item at index 0, then the preset
 * packs, then every other pack as an app entry. selectedIndex records where the selected entry
 * landed in the list.
 */
package ui.iconpack

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.binder.Logger
import app.iconpack.IconPackEntry
import app.iconpack.IconPackEntryType
import app.iconpack2.IconPackEntity
import app.iconprovider.IconPackProvider
import app.launcher.DependencyHolder
import com.android.launcher3.LauncherAppState
import com.android.launcher3.R
import com.android.launcher3.icons.BaseIconFactory
import com.android.launcher3.icons.R as IconsR
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class IconPackListViewModel(private val application: Application) : ViewModel() {
    /**
     * The lazy delegate makes sure pack loading starts only once, on the first read of liveData.
     */
    private val lazyLiveData: Lazy<MutableLiveData<List<IconPackEntry>>> = lazy { createLiveData() }
    val liveData: MutableLiveData<List<IconPackEntry>>
        get() = lazyLiveData.value

    /**
     * This is an index into the posted list, so it counts the add-more item at position 0.
     */
    var selectedIndex = 0
        private set

    init {
        // Rebuild the displayed list each time a new icon pack map is emitted
        viewModelScope.launch {
            // collectLatest cancels a rebuild that is still running when a newer map arrives, so
            // only the latest map gets posted.
            DependencyHolder.getInstance().iconPackFlow.collectLatest { packIconMap ->
                val iconPackList: ArrayList<IconPackEntry> = arrayListOf()
                val presetPackIds = IconPackProvider.getPresetPackIds()
                val selectedIconPackId = DependencyHolder.getInstance().pickedIconPackId

                Logger.debug(
                    TAG,
                    "collect: ${packIconMap.keys}, pickedIconPackId is $selectedIconPackId"
                )
                // The order of these calls fixes the list layout and the value of selectedIndex.
                // If they were reordered, the indices recorded by the later helpers would no
                // longer match the positions of the entries.
                addAddMoreItem(iconPackList)
                addPackEntries(presetPackIds, packIconMap, iconPackList)
                addAppIcons(
                    selectedIconPackId,
                    presetPackIds,
                    packIconMap,
                    iconPackList
                )

                // postValue may be called from the collector's coroutine without switching to the
                // main thread.
                liveData.postValue(iconPackList)
            }
        }
    }

    /**
     * Returns an empty LiveData at once. Its content arrives later, when the loaded packs show up
     * on the pack flow and the collector posts them.
     */
    private fun createLiveData(): MutableLiveData<List<IconPackEntry>> {
        val liveData = MutableLiveData<List<IconPackEntry>>()

        viewModelScope.launch(Dispatchers.IO) {
            DependencyHolder.getInstance().loadIconPacks(application)
        }

        return liveData
    }

    private fun addAddMoreItem(iconPackList: ArrayList<IconPackEntry>) {
        iconPackList.add(
            IconPackEntry(
                key = "",
                icon = R.drawable.icon_pack_add_more,
                backgroundRes = R.drawable.bg_icon_pack_item_add,
                title = application.getString(R.string.nothing_wallpaper_style_iconpack_add_new_text),
                type = IconPackEntryType.ADD_MORE,
                selected = false
            )
        )
    }

    /**
     * Presets keep the order of presetPackIds. An id whose fromIconPack returns null is skipped,
     * so it takes no position. For example, if presets p1 and p2 both resolve and p2 is selected,
     * selectedIndex becomes 2.
     */
    private fun addPackEntries(
        presetPackIds: List<String>,
        packIconMap: ConcurrentHashMap<String, IconPackEntity>,
        iconPackList: ArrayList<IconPackEntry>
    ) {
        presetPackIds.forEachIndexed { _: Int, packId ->
            val pack = packIconMap[packId]
            val packEntry = IconPackEntry.fromIconPack(application, packId, pack)
            packEntry?.let {
                iconPackList.add(it)
                if (it.selected) {
                    selectedIndex = iconPackList.size - 1
                }
            }
        }
    }

    /**
     * Packs whose key is not a preset become APP entries. A pack whose icon lookup returns null is
     * dropped. An entry is marked selected when its map key equals the picked pack id.
     */
    private fun addAppIcons(
        selectedIconPackId: String,
        presetPackIds: List<String>,
        packIconMap: ConcurrentHashMap<String, IconPackEntity>,
        iconPackList: ArrayList<IconPackEntry>
    ) {
        val customLauncherIconFactry = BaseIconFactory(
            application,
            application.resources.configuration.densityDpi,
            application.resources.getDimensionPixelSize(IconsR.dimen.default_icon_bitmap_size)
        )
        // The sequence is lazy, so the icon lookups run during the forEach below.
        val iconPackAppIconList = packIconMap
            .asSequence()
            .filter { !presetPackIds.contains(it.key) }
            .map {
                val packId = it.key
                val app = it.value
                val icon = DependencyHolder.getInstance().getIconPackIcon(
                    app.packageName,
                    customLauncherIconFactry,
                    LauncherAppState.INSTANCE.get(application).iconProvider
                )
                icon?.let {
                    IconPackEntry(
                        key = app.packageName,
                        icon = icon,
                        backgroundRes = R.drawable.icon_pack_item_bg,
                        title = app.label,
                        type = IconPackEntryType.APP,
                        selected = selectedIconPackId == packId
                    )
                }
            }
            .filterNotNull()

        // If more than one entry is selected, the last one in the list sets selectedIndex.
        iconPackAppIconList.forEach {
            iconPackList.add(it)
            if (it.selected) {
                selectedIndex = iconPackList.size - 1
            }
        }
    }

    companion object {
        private const val TAG = "IconPackListViewModel"

        private val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The Application is read from the creation extras. checkNotNull throws
                // IllegalStateException if the extras do not provide it.
                IconPackListViewModel(application = checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]))
            }
        }

        fun getFactory(): ViewModelProvider.Factory = factory
    }

}
