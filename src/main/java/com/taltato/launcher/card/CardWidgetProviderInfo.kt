/*
 * Builds the launcher's view of a card widget from its service metadata: a copy of the metadata
 * plus grid spans, an app icon resource and a label. fromMetaInfo copies the fields and then sizes
 * the card against the current grid with computeSpans, so span getters and resizeMode are
 * meaningful only after that. The same info renders pictures of the card. createPreviewBitmap
 * draws either the card's own preview drawable or a white placeholder with grid dividers and the
 * provider icon, limited to a maximum width. createFittedBitmap scales a given drawable into a
 * bounding rectangle. Labels, icons and drawables are resolved through the owning package's
 * resources.
 */
package com.taltato.launcher.card

import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.res.ResourceId
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.UserHandle
import android.util.Size

import com.android.launcher3.DeviceProfile
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherAppState
import com.android.launcher3.R
import com.android.launcher3.icons.BitmapRenderer
import com.android.launcher3.icons.cache.BaseIconCache
import com.android.launcher3.icons.cache.CachedObject
import com.android.launcher3.views.ActivityContext
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.launcher.BaseApplication
import app.binder.Logger
import app.widgets.CardWidgetSizes
import kotlin.math.min

class CardWidgetProviderInfo private constructor() : CardWidgetMetaInfo(), CachedObject,
    SurfaceHolderFactory, CardWidgetInfo {

    // region UI Description
    private var iconRes = 0
    private var customLabel: String? = null
    // endregion


    // region Layout / Sizing
    private var reconfigurable: Boolean = false
    private var fitsProfile: Boolean = false

    private var minSpanX = 0
    private var minSpanY = 0
    private var spanX = 0
    private var spanY = 0
    private var maxSpanX = 0
    private var maxSpanY = 0

    // endregion

    companion object {

        /**
         * Info that is already a CardWidgetProviderInfo is returned as is. Fields are copied
         * before computeSpans because it reads sizeLevel, ownerType, the spans and the dp limits.
         * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
         * nothing here catches it.
         */
        fun fromMetaInfo(context: Context, cardInfo: CardWidgetMetaInfo): CardWidgetProviderInfo {
            if (cardInfo is CardWidgetProviderInfo) {
                return cardInfo
            }
            return CardWidgetProviderInfo().apply {
                copyFromMetaInfo(cardInfo)
                computeSpans(context, LauncherAppState.getIDP(context))
                context.packageManager.getApplicationInfo(
                    cardInfo.pkgName, PackageManager.ApplicationInfoFlags.of(0L)
                )?.let {
                    iconRes = it.icon
                }
                customLabel = getDisplayDescription(context)
            }
        }

        /**
         * A given drawable is stretched to the full bitmap size. Without one, a white rounded
         * rectangle is painted and CLEAR strokes cut transparent dividers into it, one fewer than
         * the span in each direction; the provider icon is then centred on top. Example: a
         * minSpanX of 4 on a 400 px wide bitmap gives colGap 100 and lines at x 100, 200 and 300,
         * while a span of 1 or less draws none.
         */
        private fun drawPreview(
            previewDrawable: Drawable?,
            mMaxWidth: Int,
            mMaxHeight: Int,
            context: Context,
            minSpanX: Int,
            minSpanY: Int,
            provider: CardWidgetProviderInfo,
            profile: DeviceProfile,
            scale: Float,
            mutate: (Drawable) -> Drawable,
            canvas: Canvas
        ) {
            if (previewDrawable != null) {
                previewDrawable.setBounds(0, 0, mMaxWidth, mMaxHeight)
                previewDrawable.draw(canvas)
            } else {
                val bgRect = RectF(0f, 0f, mMaxWidth.toFloat(), mMaxHeight.toFloat())
                val res = context.resources
                val cornerRadius = res.getDimension(android.R.dimen.system_app_widget_background_radius)

                val p = Paint(Paint.ANTI_ALIAS_FLAG)
                p.style = Paint.Style.FILL
                p.setColor(Color.WHITE)
                canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, p)

                // Draw the horizontal and vertical rules
                p.setStyle(Paint.Style.STROKE)
                p.setStrokeWidth(
                    context.getResources()
                        .getDimension(R.dimen.widget_preview_cell_divider_width)
                )
                p.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))

                var colLines = minSpanX
                var rowLines = minSpanY

                var x = bgRect.left
                val colGap = bgRect.width() / colLines
                for (i in 1..<colLines) {
                    x += colGap.toFloat()
                    canvas.drawLine(x, 0f, x, mMaxHeight.toFloat(), p)
                }

                var y = bgRect.top
                val rowGap = bgRect.height() / rowLines
                for (i in 1..<rowLines) {
                    y += rowGap
                    canvas.drawLine(0f, y, mMaxWidth.toFloat(), y, p)
                }

                try {
                    val icon = provider.getFullResIcon(
                        LauncherAppState.getInstance(context).iconCache
                    )
                    if (icon != null) {
                        // The icon is the device icon size times scale, capped at the shorter
                        // side. Example: 150 px at scale 0.5 in a 400x200 bitmap gives 75 px,
                        // placed at left 162 and top 62.
                        var previewIconSize = (profile.iconSizePx * scale)
                            .coerceAtMost(bgRect.width().coerceAtMost(bgRect.height()))
                            .toInt()

                        val d = mutate.invoke(icon)
                        val iconLeft = (mMaxWidth - previewIconSize) / 2
                        val iconTop = (mMaxHeight - previewIconSize) / 2
                        d.setBounds(
                            iconLeft, iconTop,
                            (iconLeft + previewIconSize),
                            (iconTop + previewIconSize)
                        )
                        d.draw(canvas)
                    }
                } catch (e2: Resources.NotFoundException) {
                    Logger.error("CardWidgetProviderInfo", "generateCardPreview error:$e2")
                }
            }
        }

        /**
         * Bounds stay at the unscaled size and the canvas is scaled instead, so the drawable lays
         * out at its natural size. save and restoreToCount keep the scale from reaching later
         * drawing on the same canvas.
         */
        private fun drawScaled(
            finalDrawable: Drawable,
            mBitmapWidth: Int,
            mBitmapHeight: Int,
            minScale: Float,
            canvas: Canvas
        ) {
            finalDrawable.setBounds(0, 0, mBitmapWidth, mBitmapHeight)
            val c = canvas.save()
            canvas.scale(minScale, minScale)
            finalDrawable.draw(canvas)
            canvas.restoreToCount(c)
        }
    }

    /**
     * Compute minSpan/span/maxSpan from min/max row/col span, sizeLevel, ownerType, and limits.
     */
    private fun computeSpans(context: Context, idp: InvariantDeviceProfile) {
        // Example: sizeLevel 4, rowSpan 2, a 5-column grid and widthDp 3 give minSpanX min(4, 2) =
        // 2, maxSpanX min(5, 3) = 3 and spanX min(4, 5) = 4. A negative rowSpan first becomes 0.
        // The Y values follow the same steps with ownerType, colSpan, heightDp and numRows.
        val gridColumns = idp.numColumns
        val gridRows = idp.numRows
        val sizeLevel = this.sizeLevel
        val ownerType = this.ownerType

        val dp = idp.getDeviceProfile(context)
        val cell = Point().apply { dp.getCellSize(this) }

        val minOrigW = 0.coerceAtLeast(rowSpan)   // 注意：这里其实是 rowSpan 来自 metaInfo
        val minOrigH = 0.coerceAtLeast(colSpan)   // 同上：colSpan

        // widthDp/heightDp 大于 0 时，限制最大可占列数/行数
        val maxSpanXFromDp =
            if (widthDp > 0) gridColumns.coerceAtMost(widthDp) else gridColumns
        val maxSpanYFromDp =
            if (heightDp > 0) gridRows.coerceAtMost(heightDp) else gridRows

        minSpanX = sizeLevel.coerceAtMost(minOrigW)
        minSpanY = ownerType.coerceAtMost(minOrigH)
        maxSpanX = maxSpanXFromDp
        maxSpanY = maxSpanYFromDp

        // fitsProfile recomputes the minimum-span values and checks them against the grid's column
        // and row counts.
        fitsProfile =
            (sizeLevel.coerceAtMost(minOrigW) <= idp.numColumns
                    && ownerType.coerceAtMost(minOrigH) <= idp.numRows)

        spanX = sizeLevel.coerceAtMost(idp.numColumns)
        spanY = ownerType.coerceAtMost(idp.numRows)
    }

    /**
     * Looks up the owning package through the application-wide package manager; a missing package
     * throws NameNotFoundException.
     */
    override fun getApplicationInfo(): ApplicationInfo {
        return BaseApplication.getApplication().packageManager
            .getApplicationInfo(pkgName, 0)
    }

    /**
     * Throws when component is null; getComponentValue below returns an empty ComponentName
     * instead.
     */
    override fun getComponent(): ComponentName =
        component!!

    override fun getComponentValue(): ComponentName {
        val name = component
        return name ?: ComponentName("", "")
    }


    /**
     * Resolves the provider's ProviderInfo and asks the icon cache for its full-resolution icon.
     * An unknown provider is logged and yields null.
     */
    override fun getFullResIcon(cache: BaseIconCache): Drawable? {
        val origin = BaseApplication.getApplication()
        val packageManager = origin.packageManager
        try {
            val info: ProviderInfo = packageManager.getProviderInfo(getComponent(), 0)
            val icon = cache.getFullResIcon(info)
            return icon
        } catch (nf: PackageManager.NameNotFoundException) {
            Logger.error(
                "CardWidgetProviderInfo",
                ("getFullResIcon error, not found " + getComponent() + " msg:" + nf.message)
            )
        }
        return null
    }

    fun getIconRes(): Int = iconRes

    /**
     * Cards with a bundle id use their name field. Others resolve cardNameResId in the owning
     * package's resources. A missing package or resource is logged and gives an empty label.
     */
    override fun getLabel(): CharSequence {
        try {
            val origin = BaseApplication.getApplication()
            val packageManager = origin.packageManager
            if (hasBundleId()) {
                return name.orEmpty()
            }
            if (packageManager != null) {
                val res = packageManager.getResourcesForApplication(pkgName)
                if (res != null) {
                    val name = res.getString(cardNameResId)
                    if (name != null) {
                        return name
                    }
                }
            }
            return ""
        } catch (notFound: Resources.NotFoundException) {
            Logger.error(
                "CardWidgetProviderInfo",
                "getLabel with resource not found exception, cardName is " + cardNameResId + ", pkgName is " + pkgName + ", provider is " + component
            )
        } catch (notFound: PackageManager.NameNotFoundException) {
            Logger.error(
                "CardWidgetProviderInfo",
                "getLabel with package not found exception, pkgName is " + pkgName + ", provider is " + component
            )
        }
        return ""
    }


    fun getMinSpanX(): Int = minSpanX


    override fun getMinSpanXValue(): Int = minSpanX


    fun getMinSpanY(): Int = minSpanY

    override fun getMinSpanYValue(): Int = minSpanY

    fun getSpanX(): Int = spanX

    override fun getSpanXValue(): Int = spanX

    fun getSpanY(): Int = spanY

    override fun getSpanYValue(): Int = spanY

    fun getMaxSpanX(): Int = maxSpanX

    /** The directions the card resizes in, as AppWidgetProviderInfo.resizeMode: each its spans allow. */
    val resizeMode: Int
        get() = (if (maxSpanX > minSpanX) 1 else 0) or (if (maxSpanY > minSpanY) 2 else 0)

    fun getMaxSpanY(): Int = maxSpanY

    fun isFitsProfile(): Boolean = fitsProfile


    /**
     * Unlike needsConfiguration in the add-flow handler, only bit 2 of scale is checked here.
     */
    fun isConfigurable(): Boolean = subtitle != null && ((scale and 2) != 0)

    /**
     * Always the user of the launcher process, whatever package the card comes from.
     */
    override fun getUser(): UserHandle = Process.myUserHandle()

    override fun getUserValue(): UserHandle = getUser()

    /**
     * @param maxWidth 最大宽度
     * @param outPreviewBitmapInfo 非空时，[0] 写入缩放前的预览宽度
     */
    fun createPreviewBitmap(
        maxWidth: Int,
        context: Context,
        outPreviewBitmapInfo: IntArray?,
        mutate: (Drawable) -> Drawable,
        drawable: Drawable?
    ): Bitmap {
        // Bundle-id cards draw the caller's drawable. Others load the resource whose id is held in
        // type, and a type of 0 loads nothing. Either drawable goes through mutate before use.
        var d: Drawable? = null
        if (hasBundleId()) {
            if (drawable != null) {
                d = mutate.invoke(drawable)
            }
        } else {
            val type = this.type
            if (type != 0) {
                val drawable = loadDrawable(context, 0)
                if (drawable != null) {
                    d = mutate.invoke(drawable)
                }
            }
        }
        // The placeholder grid uses the current spans, not the minimum spans.
        val minSpanX = spanX
        val minSpanY = spanY

        val lookupContext = ActivityContext.lookupContext(context) as ActivityContext
        val profile = lookupContext.deviceProfile

        val previewDrawable = d

        var bitmapSize: Pair<Int, Int>
        // The intrinsic size wins when both sides are positive; otherwise the size for the spans
        // comes from CardWidgetSizes.
        if (previewDrawable != null && previewDrawable.getIntrinsicWidth() > 0 && previewDrawable.getIntrinsicHeight() > 0) {
            bitmapSize = previewDrawable.getIntrinsicWidth() to previewDrawable.getIntrinsicHeight()
        } else {
            val widgetSize: Size =
                CardWidgetSizes.getWidgetSize(context, minSpanX, minSpanY)
            bitmapSize = widgetSize.getWidth() to widgetSize.getHeight()
        }

        var mBitmapWidth: Int = bitmapSize.component1()
        var mBitmapHeight: Int = bitmapSize.component2()

        // Written before scaling, so callers get the unshrunk width.
        outPreviewBitmapInfo?.set(0, mBitmapWidth)

        // Only the width is limited, and both sides shrink by the same factor. Example: 800x400
        // with maxWidth 400 gives scale 0.5 and a 400x200 bitmap. Neither side drops below 1 px.
        val mScale = if (mBitmapWidth > maxWidth) (maxWidth.toFloat() / mBitmapWidth) else 1f

        if (mScale != 1f) {
            mBitmapWidth = (mBitmapWidth * mScale).toInt().coerceAtLeast(1)
            mBitmapHeight = (mBitmapHeight * mScale).toInt().coerceAtLeast(1)
        }


        val flBitmapWidth = mBitmapWidth
        val flBitmapHeight = mBitmapHeight
        val flIcon = this
        val originalIconSize: Int = minSpanX
        val flWidth: Int = minSpanY
        val flScale = mScale
        val flPreviewDrawable = previewDrawable
        // The local copies carry the final values into the drawing lambda, and spanX and spanY
        // reach drawPreview as the divider counts.
        return BitmapRenderer.createHardwareBitmap(
            flBitmapWidth, flBitmapHeight
        ) { canvas ->
            val mMaxWidth = flBitmapWidth
            val mMaxHeight = flBitmapHeight
            val minSpanX = originalIconSize
            val minSpanY = flWidth

            drawPreview(
                flPreviewDrawable, mMaxWidth, mMaxHeight, context, minSpanX, minSpanY,
                flIcon, profile, flScale, mutate, canvas
            )
        }
    }


    /**
     * The bitmap takes the size of the rectangle, and the drawable is scaled by the smaller of the
     * two ratios and drawn from the top-left corner. Example: an 800x400 drawable in a 400x400
     * rectangle gets scale 0.5 and fills the top 400x200. Without an intrinsic size, the workspace
     * size for the spans is used.
     */
    fun createFittedBitmap(
        oriDrawable: Drawable,
        context: Context,
        size: Rect
    ): Bitmap {
        var mScale: Float
        // mutate gives this drawable its own state before its bounds are set for drawing.
        val finalDrawable = oriDrawable.mutate()
        var finalSize =
            if (finalDrawable.getIntrinsicWidth() > 0 && finalDrawable.getIntrinsicHeight() > 0)
                finalDrawable.getIntrinsicWidth() to finalDrawable.getIntrinsicHeight()
            else
                CardWidgetSizes.getWorkspaceWidgetSize(context, spanX, spanY).let {
                    it.getWidth() to it.getHeight()
                }

        val mBitmapWidth = finalSize.component1()
        val mBitmapHeight = finalSize.component2()
        val boundW = size.width()
        val boundH = size.height()

        val widthRatio: Float = boundW.toFloat() / mBitmapWidth
        val heightRatio: Float = boundH.toFloat() / mBitmapHeight
        mScale = min(widthRatio, heightRatio)

        val finalBitmapWidth = mBitmapWidth
        val finalBitmapHeight = mBitmapHeight
        val fmScale = mScale

        return BitmapRenderer.createHardwareBitmap(
            boundW,
            boundH
        ) { canvas ->
            val w = finalBitmapWidth
            val h = finalBitmapHeight
            drawScaled(finalDrawable, w, h, fmScale, canvas)
        }
    }

    fun setCustomLabel(label: String?) {
        this.customLabel = label
    }

    fun getCustomLabel(): String? = customLabel

    /**
     * A non-empty custom label wins; a null or empty one falls back to getCardName.
     */
    fun getDisplayLabel(context: Context): String {
        val custom = getCustomLabel()
        if (custom != "" && custom != null) {
            return custom
        }
        return getCardName(context)
    }

    /**
     * Uses the value of type as the drawable resource id.
     */
    private fun loadDrawable(context: Context, density: Int): Drawable? =
        loadDrawableForDensity(context, density, type)

    fun loadDrawableForDensity(
        context: Context,
        density: Int,
        resId: Int
    ): Drawable? {
        // Any failure, such as a missing package or resource, is swallowed and yields null. An id
        // that ResourceId.isValid rejects also gives null.
        return runCatching {
            val packageManager = context.packageManager
            val resources = packageManager.getResourcesForApplication(pkgName)
            if (ResourceId.isValid(resId)) {
                resources.getDrawableForDensity(resId, density, null)
            } else
                null
        }.getOrNull()
    }

    /**
     * Copy all metadata fields from another [CardWidgetMetaInfo] into this instance.
     */
    private fun copyFromMetaInfo(info: CardWidgetMetaInfo) {
        // Each field that spans, labels and drawables depend on is copied here, which is why this
        // runs before computeSpans.
        cardId = info.cardId
        pkgName = info.pkgName
        cardNameResId = info.cardNameResId
        type = info.type
        authority = info.authority
        minWidth = info.minWidth
        sizeLevel = info.sizeLevel
        ownerType = info.ownerType
        rowSpan = info.rowSpan
        colSpan = info.colSpan
        widthDp = info.widthDp
        heightDp = info.heightDp
        flags = info.flags
        scale = info.scale
        subtitle = info.subtitle
        iconResId = info.iconResId
        previewImageResId = info.previewImageResId
        component = info.component
        ext1 = info.ext1
        ext2 = info.ext2
        extJson = info.extJson
        minHeight = info.minHeight
        cardTitleResId = info.cardTitleResId
        this.reconfigurable = info.isSharable
    }


}
