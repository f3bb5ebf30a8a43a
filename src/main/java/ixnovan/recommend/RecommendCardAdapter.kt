/*
 * Binds recommended card entries to a RecyclerView of cards, each showing a name, a creator, an
 * avatar and a preview image. setItems stores the list and forces a full rebind, and
 * onBindViewHolder hands each entry to CardViewHolder.bind. bind unwraps the card provider info,
 * sizes the preview card from the shared WidgetsDeviceProfile, starts two Glide loads through
 * loadImage and wires a click that sends an explicit intent. A failed image load falls back to an
 * avatar drawn from the creator text or to a default preview drawable.
 */
package ixnovan.recommend

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.db.AvatarTextBitmapper
import app.util2.startActivitySafely
import com.android.launcher3.R
import com.android.launcher3.Utilities
import com.android.launcher3.widget.model.WidgetsListHeaderEntry
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.taltato.launcher.card.CardWidgetProviderInfo
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo

class RecommendCardAdapter(private val widgetsDeviceProfile: WidgetsDeviceProfile) : RecyclerView.Adapter<RecommendCardAdapter.CardViewHolder>() {

    /**
     * Holds the list passed to setItems by reference and does not copy it.
     */
    private var items: List<WidgetsListHeaderEntry> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ai_widget_recommend_card_item, parent, false)
        return CardViewHolder(view)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun setItems(list: List<WidgetsListHeaderEntry>) {
        items = list
        // Every row rebinds, because the old and new lists are not compared.
        notifyDataSetChanged()
    }

    /**
     * Only an exact 4x2 span counts as wide, so 4x1 or 2x2 cards take the normal layout.
     */
    private fun isWideCard(info: CardWidgetProviderInfo): Boolean {
        return info.getSpanX() == 4 && info.getSpanY() == 2
    }

    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val avatarView: ImageView = itemView.findViewById(R.id.creator_avatar)
        private val previewView: ImageView = itemView.findViewById(R.id.ai_widget_preview)
        private val titleView: TextView = itemView.findViewById(R.id.tv_widget_name)
        private val creatorView: TextView = itemView.findViewById(R.id.tv_creator_name)
        private val previewCard: CardView = itemView.findViewById(R.id.cardview_preview)
        private val contentLayout: ConstraintLayout = itemView.findViewById(R.id.recommend_card_content)

        /**
         * These are fixed end paddings for the content row: 16 dp beside a normal preview and 3 dp
         * beside the wide one, which is pushed past the end edge.
         */
        private val normalPaddingEnd = Utilities.dpToPx(16f)
        private val widePaddingEnd = Utilities.dpToPx(3f)

        fun bind(item: WidgetsListHeaderEntry) {
            // If the package item is not a card package, or it carries no provider info, bind
            // returns early and the holder keeps whatever it last showed.
            val pkgItem = item.mPkgItem as? CardWidgetPackageItemInfo ?: return
            val cardInfo = pkgItem.categoryInfo.cardWidgetProviderInfo ?: return

            titleView.text = cardInfo.name ?: ""
            titleView.contentDescription = titleView.text
            creatorView.text = cardInfo.creator ?: ""
            creatorView.contentDescription = creatorView.text

            // Wide cards stretch the preview to contentWidth and pull it past the end edge with a
            // negative margin. On a 1080 px wide screen the width is 699 px and marginEnd is -286
            // px, since toInt truncates the fractions.
            if (isWideCard(cardInfo)) {
                contentLayout.setPaddingRelative(
                    contentLayout.paddingStart, contentLayout.paddingTop,
                    widePaddingEnd, contentLayout.paddingBottom
                )

                val lp = previewCard.layoutParams as ConstraintLayout.LayoutParams
                lp.width = widgetsDeviceProfile.contentWidth.toInt()
                lp.marginEnd = -widgetsDeviceProfile.sideMargin.toInt()
                previewCard.layoutParams = lp
            } else {
                contentLayout.setPaddingRelative(
                    contentLayout.paddingStart, contentLayout.paddingTop,
                    normalPaddingEnd, contentLayout.paddingBottom
                )

                val lp = previewCard.layoutParams as ConstraintLayout.LayoutParams
                lp.width = Utilities.dpToPx(134f)
                lp.marginEnd = 0
                previewCard.layoutParams = lp
            }

            // The avatar is circle-cropped. If it fails to load, the fallback reads the creator
            // text already set above.
            loadImage(avatarView, cardInfo.userAvatar, R.drawable.ic_share_card_avatar_default, true) {
                loadAvatar()
            }
            loadImage(previewView, cardInfo.previewUrl, R.drawable.ixnovan_recommend_preview_default, false) {
                loadPlaceholderPreview()
            }

            itemView.setOnClickListener {
                openUpdateIntent(cardInfo, itemView)
            }
        }

        /**
         * Renders the text currently in creatorView as an avatar bitmap and shows it in place of
         * the failed image.
         */
        private fun loadAvatar() {
            creatorView.text?.let { avatarText ->
                val avatarBitmap = AvatarTextBitmapper.createAvatarBitmap(
                    itemView.context,
                    avatarText.toString()
                )
                avatarView.setImageBitmap(avatarBitmap)
            }
        }

        private fun loadPlaceholderPreview() {
            previewView.setImageResource(R.drawable.ixnovan_recommend_preview_default)
        }

        /**
         * Sends an intent limited to one package, carrying this card's info type and bundle id.
         * The intent is built at click time from the cardInfo captured in bind.
         */
        private fun openUpdateIntent(cardInfo: CardWidgetProviderInfo, view: View) {
            val intent = Intent().apply {
                action = "com.taltato.action.ixnovan.VERSION_UPDATE"
                setPackage("com.taltato.ixnovan")
                putExtra("info_type", cardInfo.infoType)
                putExtra("bundle_id", cardInfo.bundleId)
            }
            itemView.context?.let { context ->
                context.startActivitySafely(intent)
            }
        }
    }

    private fun loadImage(imageView: ImageView, url: String?, @DrawableRes placeholderRes: Int, circleCrop: Boolean, onFail: () -> Unit) {
        // The placeholder shows while loading. DiskCacheStrategy.RESOURCE caches only the decoded,
        // transformed result, not the source data.
        val request = Glide.with(imageView).load(url).placeholder(placeholderRes).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        if (circleCrop) request.transform(CircleCrop())

        request.listener(object : RequestListener<Drawable> {
            // Returning true marks the failure as handled, so Glide sets no error drawable and
            // onFail supplies the fallback.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                onFail()
                return true
            }

            // Returning false lets Glide put the loaded drawable into the target as usual.
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                return false
            }
        }).into(imageView)
    }

    companion object
}
