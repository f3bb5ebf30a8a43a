/*
 * Shows the onboarding step for picking a default search engine: a title, a subtitle, a
 * RecyclerView of engines and a Continue button. The engine list is filled only through a runnable
 * handed to the search UI proxy, and every such runnable is also kept in a remembered list so the
 * disposal result can take it back when the screen leaves composition. Picking a row stores the
 * name and enables Continue through two remembered states. Continue saves the name, opens the
 * search sheet in this app and finishes the hosting activity.
 */
package search.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.search.drawer.SearchUIProxy
import app.typography.AppTextStyles
import app.util2.startActivitySafely
import com.android.launcher3.R
import engine.picker.EngineAdapter
import search.SearchSettingUtil

@Composable
fun SettingEngineScreen() {
    val context = LocalContext.current
    // Remembered so the factory and the disposal result at the end of the function share one list
    // across recompositions.
    val list = remember {
        ArrayList<Runnable>()
    }
    val continueEnabled = remember {
        // Starts enabled when an engine was already saved, so a returning user can continue
        // without picking again; the == true comparison counts only a true result.
        mutableStateOf(SearchSettingUtil.isSearchEngineSet(context) == true)
    }
    // An empty string means nothing has been picked on this screen yet; onContinueClicked relies
    // on that to skip saving.
    val engineName = remember {
        mutableStateOf("")
    }
    Scaffold(
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .fillMaxWidth()
                        .padding(top = 23.dp, bottom = 32.dp, start = 16.dp, end = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        modifier = Modifier
                            .padding(start = 32.dp, top = 0.dp, end = 32.dp, bottom = 0.dp)
                            .fillMaxWidth(),
                        text = stringResource(R.string.select_default_search_engine),
                        color = colorResource(R.color.onboard_setting_engine_title_color),
                        textAlign = TextAlign.Center,
                        style = AppTextStyles.displayMedium,
                    )

                    Text(
                        modifier = Modifier
                            .padding(top = 42.dp)
                            .fillMaxWidth(),
                        text = stringResource(R.string.select_default_search_engine_sub_title),
                        color = colorResource(R.color.onboard_setting_engine_sub_title_color),
                        textAlign = TextAlign.Center,
                        style = AppTextStyles.bodyLargeSpaced,
                    )

                    // The factory runs once when the view is first created, so the list and its
                    // proxy runnable are set up once, not on every recomposition.
                    AndroidView(
                        modifier = Modifier
                            .padding(top = 42.dp)
                            .fillMaxWidth(),
                        factory = {
                            createEngineList(
                                list = list,
                                engineName = engineName,
                                continueEnabled = continueEnabled,
                                context = it
                            )
                        }
                    )
                }

                Column(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(
                            top = 0.dp,
                            bottom = Dp(ComposeUtils.INSTANCE.getNavigationBarHeightDp(currentComposer, 0)) + 8.dp,
                            start = 24.dp,
                            end = 24.dp
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    ActionButton(
                        modifier = Modifier.wrapContentSize(),
                        cornerRadius = 40.dp,
                        height = 100.dp,
                        color = colorResource(
                            id = if (isContinueEnabled(
                                    continueEnabled
                                )
                            ) R.color.essential_yellow else R.color.essential_button_disable_bg
                        ),
                        onClick = {
                            onContinueClicked(
                                context = context,
                                continueEnabled = continueEnabled,
                                engineName = engineName
                            )
                        }
                    ) {
                        Text(
                            modifier = Modifier.padding(
                                start = 24.dp,
                                top = dimensionResource(id = R.dimen.padding_grid_3),
                                end = 24.dp,
                                bottom = dimensionResource(id = R.dimen.padding_grid_3)
                            ),
                            text = stringResource(R.string.continue_btn),
                            color = colorResource(
                                id = if (isContinueEnabled(
                                        continueEnabled
                                    )
                                ) R.color.color_neutral_1_900 else R.color.essential_button_disable_text
                            ),
                            style = AppTextStyles.titleLarge,
                        )
                    }
                }
            }
        }
    )

    // Keyed on Unit, so the effect is set up once, and its disposal runs only when the screen
    // leaves composition.
    DisposableEffect(Unit) {
        return@DisposableEffect EngineListDisposable(list, context)
    }
}

/**
 * Creates an engine list.
 */
private fun createEngineList(
    list: MutableList<Runnable>,
    engineName: MutableState<String>,
    continueEnabled: MutableState<Boolean>,
    context: Context
): RecyclerView {
    // LinearLayoutManager defaults to a vertical list.
    val engineList = RecyclerView(context)
    engineList.layoutManager = LinearLayoutManager(context)

    // The selection callback captures this RecyclerView so a pick can refresh its rows.
    setupEngineList(
        context,
        engineList,
        list,
    ) { index, name ->
        onEngineChosen(engineList, engineName, continueEnabled, index, name)
    }

    return engineList
}

/**
 * Registers a runnable with the search UI proxy that fills the engine list
 * with the available search engines; the runnable is also kept in [list].
 */
private fun setupEngineList(
    context: Context,
    engineList: RecyclerView,
    list: MutableList<Runnable>,
    onEngineSelected: (Int, String) -> Unit
) {
    // Loading engines and setting the adapter both wait for the proxy, so the list stays empty
    // until the runnable runs.
    val runnable = Runnable {
        val engineNames = SearchSettingUtil.loadEngines(context)
        engineList.adapter = EngineAdapter(engineNames, "", onEngineSelected)
    }
    // Kept so EngineListDisposable can pass the same instance to removeOnConnected if the screen
    // is disposed before it runs.
    list.add(runnable)
    SearchUIProxy.SEARCH_UI_PROXY.get(context).runWhenConnected(runnable)
}

/**
 * Marks as continue enabled after selecting the engine.
 */
private fun onEngineChosen(
    engineList: RecyclerView,
    engineName: MutableState<String>,
    continueEnabled: MutableState<Boolean>,
    index: Int,
    name: String
) {
    // Writing both states recomposes the button colors and arms onContinueClicked.
    setEngineName(engineName, name)
    setContinueEnabled(continueEnabled, true)
    // Redraws every row after a pick; nothing happens if the proxy has not yet set an adapter.
    engineList.adapter?.notifyDataSetChanged()
}

/**
 * Callback for continue button click.
 */
private fun onContinueClicked(
    context: Context,
    continueEnabled: MutableState<Boolean>,
    engineName: MutableState<String>,
) {
    // The button stays clickable while disabled, so this guard is what makes a disabled tap do
    // nothing.
    if (!isContinueEnabled(continueEnabled)) {
        return
    }
    // Saves the picked name; when Continue was enabled only by an earlier saved engine, that
    // engine is kept.
    if (getEngineName(engineName).isNotEmpty()) {
        SearchSettingUtil.saveSearchEngineName(context, getEngineName(engineName))
    }
    // setPackage limits the action to this app, and the extra asks the receiver to show the search
    // page.
    val intent = Intent("launcher.intent.action.SHOW_UNIVERSAL_SEARCH_SHEET")
    intent.setPackage(context.packageName)
    intent.putExtra("need_show_search_page", true)
    context.startActivitySafely(intent)
    // Finishing happens only when LocalContext is the Activity itself; with any other Context the
    // screen stays open.
    if (context is Activity) {
        context.finish()
    }
}

/**
 * Read method for @{link continueEnabled}.
 */
private fun isContinueEnabled(continueEnabled: MutableState<Boolean>): Boolean {
    // Called during composition, so reading value subscribes the caller to later changes.
    return continueEnabled.value
}

/**
 * Write method for @{link continueEnabled}.
 */
private fun setContinueEnabled(continueEnabled: MutableState<Boolean>, enabled: Boolean) {
    // Once set to true, nothing on this screen sets it back to false.
    continueEnabled.value = enabled
}

/**
 * Read method for @{link engineName}.
 */
private fun getEngineName(engineName: MutableState<String>): String {
    // Read again at save time, so the saved name is the latest pick.
    return engineName.value
}

/**
 * Write method for @{link engineName}.
 */
private fun setEngineName(engineName: MutableState<String>, name: String) {
    // Each new pick replaces the previous name.
    engineName.value = name
}
