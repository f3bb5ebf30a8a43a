package searchbar

import android.os.Trace
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout

/** Measures the content as it is, inside a trace section of this name. */
fun Modifier.sectionLayout(name: String): Modifier = layout { measurable, constraints ->
    Trace.beginSection(name)
    val placeable = measurable.measure(constraints)
    Trace.endSection()
    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
}
