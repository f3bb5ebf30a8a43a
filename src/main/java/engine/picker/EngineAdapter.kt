/*
 * Lists search engine names in a RecyclerView, each with an icon, a radio button that is checked
 * for the selected name, and a background chosen by the row's position. The constructor copies the
 * name array and keeps the selected name. onCreateViewHolder inflates a row, and the holder looks
 * up its child views once. onBindViewHolder then fills those views for each position. Tapping the
 * row or its radio button stores that name as selected and passes the position and name to
 * onItemClick.
 */
package engine.picker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class EngineAdapter(
    engineNameList: Array<String>,
    selectValue: String,
    private val onItemClick: (Int, String) -> Unit
) : RecyclerView.Adapter<EngineAdapter.EngineViewHolder>() {

    /**
     * Each row's name is compared to this by string equality in onBindViewHolder, and a tap
     * overwrites it.
     */
    private var selectedEngine: String = selectValue
    /**
     * The copy keeps later changes to the caller's array from changing the rows shown or the item
     * count.
     */
    private val engineNames: Array<String> = engineNameList.copyOf()
    /**
     * A name missing from this map, including one that differs only in letter case, falls back to
     * the Google icon in loadIcon.
     */
    private val engineIcons = mapOf(
        "Google" to privaro.DrawableIds.engine_google,
        "Baidu" to privaro.DrawableIds.engine_baidu,
        "Bing" to privaro.DrawableIds.engine_bing,
        "DuckDuckGo" to privaro.DrawableIds.engine_duckcuckgo,
        "Yahoo" to privaro.DrawableIds.engine_yahoo
    )

    private fun loadIcon(context: android.content.Context, name: String): android.graphics.Bitmap {
        // For example, "Yahoo" gets its own drawable, while any name not in the map gets
        // engine_google.
        val id = engineIcons[name] ?: privaro.DrawableIds.engine_google
        return app.util2.BitmapCopier.loadArgbBitmap(context, id)
    }

    /**
     * A view may be absent from the inflated layout, so every field is nullable and each use goes
     * through a safe call.
     */
    class EngineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView? = itemView.findViewById(privaro.ViewIds.engine_name)
        val icon: ImageView? = itemView.findViewById(privaro.ViewIds.engine_icon)
        val radioButton: RadioButton? = itemView.findViewById(privaro.ViewIds.rb_btn)
        val itemBackground: LinearLayout? = itemView.findViewById(privaro.ViewIds.item_bg)
        val decoration: View? = itemView.findViewById(privaro.ViewIds.decoration)
    }

    override fun getItemCount(): Int = engineNames.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EngineViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(privaro.LayoutIds.setting_engine_item, parent, false)
        return EngineViewHolder(view)
    }

    override fun onBindViewHolder(holder: EngineViewHolder, position: Int) {
        val engineName = engineNames[position]
        val isSelected = engineName == selectedEngine
        // The context is taken from the icon view, so when that view is absent no bitmap is
        // loaded.
        val ctx = holder.icon?.context
        val iconBitmap = if (ctx != null) loadIcon(ctx, engineName) else null

        holder.icon?.setImageBitmap(iconBitmap)
        holder.name?.text = engineName

        // The first row gets the top background, the last row gets the bottom background with its
        // decoration hidden, and other rows get the middle background. A single-row list matches
        // position 0 first, so it gets the top style with the decoration visible.
        when {
            position == 0 -> {
                holder.itemBackground?.setBackgroundResource(privaro.DrawableIds.engine_item_top_bg)
                holder.decoration?.visibility = View.VISIBLE
            }
            position == engineNames.size - 1 -> {
                holder.itemBackground?.setBackgroundResource(privaro.DrawableIds.engine_item_bottom_bg)
                holder.decoration?.visibility = View.GONE
            }
            else -> {
                holder.itemBackground?.setBackgroundResource(privaro.DrawableIds.engine_item_bg)
                holder.decoration?.visibility = View.VISIBLE
            }
        }

        holder.radioButton?.isChecked = isSelected
        // Both listeners do the same work, so a tap anywhere on the row selects that engine.
        holder.radioButton?.setOnClickListener {
            selectedEngine = engineName
            onItemClick(position, engineNames[position])
        }
        holder.itemView.setOnClickListener {
            selectedEngine = engineName
            onItemClick(position, engineNames[position])
        }
    }

    companion object
}
