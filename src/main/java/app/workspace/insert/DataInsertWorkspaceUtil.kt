/*
 * Places widgets, card widgets or app shortcuts on the launcher workspace by writing rows into the
 * favorites content provider. insertWidgets reads the grid size and the existing screen count,
 * then hands the "data_list" extra to one collect function chosen by type. Each collect function
 * fills cells left to right and top to bottom, starting on the screen index equal to that count.
 * buildItemValues turns each placement into a row with a new id and, for widgets, an allocated
 * widget id. The rows are bulk-inserted on the model executor, and then the model is reloaded so
 * the launcher reads the new rows.
 */
package app.workspace.insert

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import app.binder.Logger
import app.widgets.CardWidgetSizes
import com.android.launcher3.LauncherAppState
import com.android.launcher3.util.Executors
import com.android.launcher3.widget.LauncherAppWidgetProviderInfo
import com.android.launcher3.widget.LauncherWidgetHolder
import com.taltato.cardhost.CardHost
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.card.CardWidgetManagerHelper
import com.taltato.launcher.card.CardWidgetProviderInfo
import com.taltato.launcher.card.LauncherCardWidgetHost
import kotlin.math.max

/**
 * Returns a Bundle whose boolean "result" is false for null extras, an unknown type or an absent
 * or empty "data_list".
 */
fun insertWidgets(type: String, extras: Bundle?): Bundle {
    val resultBundle = Bundle()
    var result = false

    if (extras == null) {
        Logger.debug("DataInsertWorkspaceUtil", "addWorkspaceNormalWidget -> extras == null")
        resultBundle.putBoolean("result", false)
        return resultBundle
    }

    val context = BaseApplication.requireApplication()
    val resolver: ContentResolver = context.contentResolver
    val uri = Uri.parse("content://com.taltato.launcher.settings/favorites")

    // The first new item goes on the screen whose index equals the number of existing screens.
    val currentScreenCount = LauncherAppState.INSTANCE.get(context).model.bgDataModel.collectWorkspaceScreens().size()
    val idp = LauncherAppState.getIDP(context)
    val numColumns = idp.numColumns
    val numRows = idp.numRows

    val valuesList = mutableListOf<ContentValues>()

    // Any type other than these three leaves valuesList empty, so nothing is inserted and "result"
    // stays false.
    when (type) {
        "normal_widget" -> {
            collectNormalWidgetItems(extras, currentScreenCount, numColumns, numRows, valuesList)
        }

        "nothing_widget" -> {
            collectCardWidgetItems(extras, currentScreenCount, numColumns, numRows, valuesList)
        }

        "app" -> {
            collectAppItems(extras, currentScreenCount, numColumns, numRows, valuesList)
        }
    }

    // The flag is set before the asynchronous insert runs, so true only means that rows were
    // queued, not that bulkInsert stored them.
    if (valuesList.isNotEmpty()) {
        result = true
        Executors.MODEL_EXECUTOR.execute {
            val resultInt = resolver.bulkInsert(uri, valuesList.toTypedArray())
            Logger.info("DataInsertWorkspaceUtil", "addWorkspaceNormalWidget -> resultInt=$resultInt")
            // The reload is needed because the rows were written directly to the provider rather
            // than through the in-memory model.
            LauncherAppState.INSTANCE.get(BaseApplication.requireApplication()).model.forceReload()
        }
    }

    resultBundle.putBoolean("result", result)
    return resultBundle
}

/**
 * Packs widgets in shelf rows. With 4 columns and 5 rows, and widgets of 2x2, 3x1 and 2x2 cells,
 * the first goes at (0,0). The second would reach 2+3=5>4, so it wraps to (0,2). The third would
 * reach 3+2>4, so it wraps to y=3, and 3+2>5 moves it to (0,0) on the next screen.
 */
private fun collectNormalWidgetItems(
    extras: Bundle,
    screenCount: Int,
    numColumns: Int,
    numRows: Int,
    valuesList: MutableList<ContentValues>
): MutableList<ContentValues> {
    val dataList = extras.getParcelableArrayList("data_list", AppWidgetProviderInfo::class.java)
    dataList?.let {
        var currentScreen = screenCount
        var currentCellX = 0
        var currentCellY = 0
        // maxSpanY is the tallest widget in the current row, and the next row starts below it.
        var maxSpanY = 0

        for (widget in it) {
            val lwpi = LauncherAppWidgetProviderInfo.fromProviderInfo(
                BaseApplication.requireApplication(),
                widget
            )

            // Wrap to the next row, then to the next screen once the grid is full.
            if (currentCellX + lwpi.spanX > numColumns) {
                currentCellX = 0
                currentCellY += maxSpanY
                maxSpanY = 0
            }

            // This runs after the row wrap, so a widget that fits in width but not in the
            // remaining height starts a new screen at its origin.
            if (currentCellY + lwpi.spanY > numRows) {
                currentCellX = 0
                currentCellY = 0
                currentScreen++
                maxSpanY = 0
            }

            valuesList.add(
                buildItemValues(
                    currentScreen,
                    lwpi.spanX,
                    lwpi.spanY,
                    currentCellX,
                    currentCellY,
                    lwpi.component,
                    "normal_widget"
                )
            )

            currentCellX += lwpi.spanX
            // The widget's height is recorded only after placement, so it counts toward the row it
            // actually landed in.
            maxSpanY = max(maxSpanY, lwpi.spanY)
        }
    }
    return valuesList
}

/**
 * Uses the same shelf packing as collectNormalWidgetItems, with spans and component taken from
 * CardWidgetProviderInfo.
 */
private fun collectCardWidgetItems(
    extras: Bundle,
    screenCount: Int,
    numColumns: Int,
    numRows: Int,
    valuesList: MutableList<ContentValues>
): MutableList<ContentValues> {
    val cardWidgetInfo = CardWidgetMetaInfo()
    // The Bundle needs a class loader that can see CardWidgetMetaInfo before it can unparcel that
    // app-defined type.
    extras.classLoader = cardWidgetInfo.javaClass.classLoader
    val cardWidgetMetaInfo = CardWidgetMetaInfo()
    val dataList = extras.getParcelableArrayList("data_list", cardWidgetMetaInfo.javaClass)
    dataList?.let {
        var currentScreen = screenCount
        var currentCellX = 0
        var currentCellY = 0
        var maxSpanY = 0

        for (widget in it) {
            val cardWidgetProviderInfo = CardWidgetProviderInfo.fromMetaInfo(
                BaseApplication.requireApplication(),
                widget
            )

            // Wrap to the next row, then to the next screen once the grid is full.
            if (currentCellX + cardWidgetProviderInfo.getSpanX() > numColumns) {
                currentCellX = 0
                currentCellY += maxSpanY
                maxSpanY = 0
            }

            if (currentCellY + cardWidgetProviderInfo.getSpanY() > numRows) {
                currentCellX = 0
                currentCellY = 0
                currentScreen++
                maxSpanY = 0
            }

            valuesList.add(
                buildItemValues(
                    currentScreen,
                    cardWidgetProviderInfo.getSpanX(),
                    cardWidgetProviderInfo.getSpanY(),
                    currentCellX,
                    currentCellY,
                    cardWidgetProviderInfo.getComponent(),
                    "nothing_widget"
                )
            )

            currentCellX += cardWidgetProviderInfo.getSpanX()
            maxSpanY = max(maxSpanY, cardWidgetProviderInfo.getSpanY())
        }
    }
    return valuesList
}

/**
 * Each app takes one cell. With 4 columns and 2 rows, 9 apps fill a screen with 8, and the ninth
 * lands at (0,0) on the next screen.
 */
private fun collectAppItems(
    extras: Bundle,
    screenCount: Int,
    numColumns: Int,
    numRows: Int,
    valuesList: MutableList<ContentValues>
): MutableList<ContentValues> {
    val dataList = extras.getParcelableArrayList("data_list", ResolveInfo::class.java)
    dataList?.let {
        var currentScreen = screenCount
        var currentCellX = 0
        var currentCellY = 0

        for (app in it) {
            // The wrap is checked before placement, so the cell x reaching numColumns after the
            // last column moves the next app to a new row.
            if (currentCellX >= numColumns) {
                currentCellX = 0
                currentCellY++
            }

            if (currentCellY >= numRows) {
                currentCellX = 0
                currentCellY = 0
                currentScreen++
            }

            valuesList.add(
                buildItemValues(
                    currentScreen,
                    1,
                    1,
                    currentCellX,
                    currentCellY,
                    ComponentName(app.activityInfo.packageName, app.activityInfo.name),
                    "app"
                )
            )

            currentCellX++
        }
    }
    return valuesList
}

/**
 * Builds one favorites row for the given placement, filling the widget or intent columns according
 * to type.
 */
private fun buildItemValues(
    screen: Int,
    spanX: Int,
    spanY: Int,
    cellX: Int,
    cellY: Int,
    componentName: ComponentName,
    type: String
): ContentValues {
    val context = BaseApplication.requireApplication()
    val itemValues = ContentValues()
    itemValues.put("screen", screen)
    itemValues.put("spanX", spanX)
    itemValues.put("spanY", spanY)
    itemValues.put("cellX", cellX)
    itemValues.put("cellY", cellY)
    itemValues.put("container", -100)
    // An id is requested here for each row, before the bulk insert has run.
    val itemId = LauncherAppState.INSTANCE.get(context).model.modelDbController.generateNewItemId()
    itemValues.put("_id", itemId)

    when (type) {
        "normal_widget" -> {
            itemValues.put("itemType", 4)
            itemValues.put("appWidgetProvider", componentName.flattenToString())
            // A new holder is created for each widget and used to allocate its widget id.
            val appWidgetHost = LauncherWidgetHolder.newInstance(BaseApplication.requireApplication())
            val appWidgetId = appWidgetHost.allocateAppWidgetId()
            itemValues.put("appWidgetId", appWidgetId)
            val bindPermit = AppWidgetManager.getInstance(context).bindAppWidgetIdIfAllowed(appWidgetId, componentName)
            // When the system does not allow the binding, the allocated id is released.
            if (!bindPermit) {
                appWidgetHost.deleteAppWidgetId(appWidgetId)
            }
        }

        "nothing_widget" -> {
            itemValues.put("itemType", 100)
            itemValues.put("appWidgetProvider", componentName.flattenToString())
            // The holder is created with an empty callback.
            val appWidgetHost: CardHost = LauncherCardWidgetHost(BaseApplication.requireApplication()) { }
            appWidgetHost.bindService(context)
            // The value from getCardState is stored as the row's appWidgetId and is also the id
            // passed to addCard.
            val appWidgetId = appWidgetHost.getCardState()
            itemValues.put("appWidgetId", appWidgetId)
            val helper = CardWidgetManagerHelper(BaseApplication.requireApplication())
            val provider = helper.findProvider(componentName, android.os.Process.myUserHandle())
            // If no provider matches the component for the current user, no card is added, but the
            // row is still returned.
            provider?.let {
                // The options are built from the spans, so the card is sized to the cells it
                // occupies.
                val widgetOptions = CardWidgetSizes.buildWidgetOptions(
                    BaseApplication.requireApplication(),
                    spanX,
                    spanY
                )
                appWidgetHost.addCard(appWidgetId, it, widgetOptions)
            }
        }

        "app" -> {
            itemValues.put("itemType", 0)
            val intent = Intent()
            intent.component = componentName
            // The intent is stored as an intent-scheme URI string holding only the component.
            itemValues.put("intent", intent.toUri(Intent.URI_INTENT_SCHEME))
        }
    }
    return itemValues
}
