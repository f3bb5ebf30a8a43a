package com.taltato.launcher.allapps

import android.content.ComponentName
import app.allapps.sort.PinnedAppInfoComparator
import app.status.AppStatusInfo
import com.android.launcher3.model.data.AppInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun app(label: String, type: Int = 1, modified: Long = 0) = AppInfo().apply {
        title = label
        componentName = ComponentName("com.example.${label.lowercase()}", ".MainActivity")
        mStatusInfo = AppStatusInfo(title = label, type = type, modified = modified)
    }

    @Test
    fun pinnedAppsKeepTheOrderTheyWerePinnedInWhileOtherPairsGoByLabel() {
        val zebra = app("Zebra", type = 2, modified = 100)
        val atlas = app("Atlas", type = 2, modified = 200)
        val notes = app("Notes")
        val browser = app("Browser")
        val comparator = PinnedAppInfoComparator(context)

        assertEquals(listOf("Zebra", "Atlas"),
            listOf(atlas, zebra).sortedWith(comparator).map { it.title.toString() })
        assertEquals(listOf("Browser", "Notes"),
            listOf(notes, browser).sortedWith(comparator).map { it.title.toString() })
    }

    @Test
    fun aStatusUpdateFromAnOlderCategoryVersionKeepsTheCategory() {
        val stored = AppStatusInfo(intentUriString = "i", category = "social", categoryVersion = 5)

        stored.updateFrom(AppStatusInfo(intentUriString = "i", type = 2, category = "tools", categoryVersion = 4))
        assertEquals("social", stored.category)
        assertEquals(2, stored.type)

        stored.updateFrom(AppStatusInfo(intentUriString = "i", category = "tools", categoryVersion = 6))
        assertEquals("tools", stored.category)
        assertEquals(6, stored.categoryVersion)
    }
}
