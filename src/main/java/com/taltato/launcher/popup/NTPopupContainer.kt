/*
 * Builds and shows the long-press popup for a launcher item: an app icon, an app inside a closed
 * big folder, a small or big folder, or a card widget. The static entry points reject the request
 * when a popup is already open or the tag does not support shortcuts. Otherwise calculateShortcut
 * gathers the deep-shortcut count, the system shortcuts and any card shortcuts, and a container is
 * inflated. The container then has its popupType set, is configured, populated and shown, in that
 * order. popupType selects which base-class behaviour runs for loading, closing, arrow placement
 * and pre-drag handling. The drag callbacks hide and restore the owner view, and closeComplete
 * undoes that state.
 */
package com.taltato.launcher.popup

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import com.android.launcher3.BubbleTextView
import com.android.launcher3.DropTarget
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherState
import com.android.launcher3.R
import com.android.launcher3.accessibility.ShortcutMenuAccessibilityDelegate
import com.android.launcher3.dragndrop.DragOptions
import com.android.launcher3.dragndrop.DragView
import com.android.launcher3.folder.BaseFolderIcon
import com.android.launcher3.folder.BigFolderIcon
import com.android.launcher3.folder.FolderIcon
import com.android.launcher3.icons.IconNormalizer
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.popup.PopupContainerWithArrow
import com.android.launcher3.popup.SystemShortcut
import com.android.launcher3.util.PackageUserKey
import com.android.launcher3.util.ShortcutUtil
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.card.CardShortcutClickListener
import com.taltato.launcher.card.CardWidgetItemInfo
import com.taltato.launcher.card.LauncherCardWidgetHostView
import com.taltato.launcher.shortcuts.NTDeepShortcutView
import com.taltato.launcher.views.NTBubbleTextView
import com.taltato.launcher.widget.CardViewHost
import app.binder.Logger
import app.events.ShortcutTracker2
import app.layout2.ItemViewUtils
import app.sharecard.LauncherShareInfo
import app.status.LauncherCardShortcut
import java.util.Objects
import java.util.stream.Collectors

class NTPopupContainer<T> : PopupContainerWithArrow<T>
        where T : Context?, T : ActivityContext? {
    /**
     * Drag object recorded by onPreDragStart and cleared by onPreDragEnd. closeComplete cancels
     * the drag only if the controller is still running this object.
     */
    private var bindingDragObject: DropTarget.DragObject? = null
    /**
     * Set by identifyPopupTypeFromView only when the owner view is a LauncherCardWidgetHostView.
     */
    private var isCardType = false
    private val TAG = "NTPopupContainer"

    enum class PopupType {
        FOR_APP, FOR_APP_IN_CLOSED_BIG_FOLDER, FOR_SMALL_FOLDER, FOR_BIG_FOLDER, FOR_WIDGET
    }

    /**
     * Decides which branch runs in the drag, arrow-location, loading and closing code. It must be
     * set by identifyPopupTypeFromView before anything else is configured.
     */
    private var popupType = PopupType.FOR_APP
    /**
     * Anchor view the popup was opened from. It is lateinit, so populateAndShowForView must assign
     * it before shortcuts are initialized or the arrow is placed.
     */
    private lateinit var popupOwnerView: View

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    companion object {
        fun showForFolder(icon: FolderIcon): PopupContainerWithArrow<Launcher>? {
            return showForView(icon)
        }

        // Anchors the popup on the folder's realLongClickItem rather than on the big folder icon
        // itself.
        fun showForBigFolder(icon: BigFolderIcon): PopupContainerWithArrow<Launcher>? {
            return showForView(icon.realLongClickItem)
        }

        @JvmStatic
        fun showForView(view: View): PopupContainerWithArrow<Launcher>? {
            // Returns null without building anything in two cases: another popup is already open
            // (the view also loses focus), or the view's tag does not support shortcuts.
            val ctx = view.context
            val launcher = Launcher.getLauncher(ctx)
            if (PopupContainerWithArrow.getOpen(launcher) != null) {
                view.clearFocus()
                return null
            }
            if (!supportsShortcuts(view)) {
                return null
            }

            // The cast is guaranteed by supportsShortcuts, which requires the tag to be an
            // ItemInfo.
            val item = view.tag as ItemInfo
            return buildPopup(view, launcher, item)
        }

        private fun buildPopup(
            view: View, launcher: Launcher, item: ItemInfo
        ): NTPopupContainer<Launcher>? {
            // Shortcut data is computed before inflating, so the same triple drives every section
            // of the populated layout.
            val data = calculateShortcut(launcher, view, item)
            val itemCount = data.first
            val systemShortcuts = data.second
            val deepShortcutList = data.third

            // Inflated with the drag layer as parent only for layout params. It is not attached
            // here.
            val container =
                launcher.layoutInflater.inflate(R.layout.nt_popup_container,
                    launcher.dragLayer, false)

            // If the layout's root is not an NTPopupContainer, the safe cast yields null, nothing
            // is shown, and null is returned.
            @Suppress("UNCHECKED_CAST")
            val popupContainer = container as? NTPopupContainer<Launcher>

            if (popupContainer != null) {
                // Must come first, because configureForLauncher and populateAndShowForView branch
                // on the popup type it sets.
                popupContainer.identifyPopupTypeFromView(view)
                popupContainer.configureForLauncher(launcher, item)
                popupContainer.populateAndShowForView(view, itemCount, deepShortcutList,
                    systemShortcuts)
                // The widget refresh is requested only for app-icon popups, covering both apps on
                // their own and apps in a closed big folder.
                if (popupContainer.isTypeForAppIcon()) {
                    launcher.refreshAndBindWidgetsForPackageUser(PackageUserKey.fromItemInfo(item))
                }
                popupContainer.requestFocus()
            }

            return popupContainer
        }

        @JvmStatic
        fun supportsShortcuts(view: View): Boolean {
            val tag = view.tag
            return tag is ItemInfo && ShortcutUtil.supportsShortcuts(tag)
        }

        @JvmStatic
        fun hasNoAvailableShortcut(launcher: Launcher, v: View, info: ItemInfo): Boolean {
            // True only when all three sources are empty: zero deep shortcuts, no system
            // shortcuts, and no card shortcuts, where a null card list counts as zero.
            val (first, second, third) = calculateShortcut(launcher, v, info)
            return first == 0 && second.size == 0 && (third?.size ?: 0) == 0
        }

        @JvmStatic
        fun calculateShortcut(launcher: Launcher,
                              v: View,
                              info: ItemInfo)
        : Triple<Int, MutableList<SystemShortcut<*>>, List<CardShortcutClickListener>?> {
            // Card shortcut listeners. These are non-null only for card widgets hosted in a
            // LauncherCardWidgetHostView whose card info yields a shortcut list.
            val iterator: List<CardShortcutClickListener>?

            val isWidget: Boolean = info is CardWidgetItemInfo
            var shareInfo: LauncherShareInfo? = null
            // Share info is looked up only for card widgets. It feeds both filterShortcuts and
            // filterSystemShortcuts.
            if (isWidget && v is LauncherCardWidgetHostView) {
                shareInfo = launcher.widgetPickerDataProvider.getShareInfo((info as CardWidgetItemInfo).widgetId)

                iterator = v.cardWidgetInfo?.let { hostCardInfo ->
                    LauncherCardShortcut.build(hostCardInfo)?.deepShortcutList?.let {
                        // Each deep shortcut of the card is wrapped in a listener bound to the
                        // widget item, then the whole list is filtered against the share info.
                        ArrayList<CardShortcutClickListener>(10).apply {
                            it.forEach { deepShortcut ->
                                add(CardShortcutClickListener(info, deepShortcut))
                            }
                        }.let {
                            filterShortcuts(info, it, shareInfo)
                        }
                    }
                }
            } else {
                iterator = null
            }

            // Widget items take their count from the card list, or 0 when it is null, so the
            // number of deep-shortcut views matches the listeners bound later. Other items ask the
            // popup data provider.
            val itemCount = if (ItemViewUtils.isWidgetItem(info)) iterator?.size ?: 0
            else launcher.popupDataProvider.getShortcutCountForItem(info)

            // Each supported factory is asked for a shortcut for this item and view. Factories
            // that return null are dropped.
            @Suppress("UNCHECKED_CAST")
            var systemShortcut = (launcher.supportedShortcuts).map { factory ->
                createShortcut(launcher, info, v, factory as SystemShortcut.Factory<Launcher>)
            }.filter(Objects::nonNull)
                 .collect(Collectors.toList()) as MutableList<SystemShortcut<*>>

            // Only card widgets get their system shortcuts filtered against the share info.
            if(isWidget) {
                systemShortcut = filterSystemShortcuts(systemShortcut, shareInfo)
            }

            return Triple(itemCount, systemShortcut, iterator)
        }

        private fun createShortcut(launcher: Launcher, info: ItemInfo, v: View,
                                   factory: SystemShortcut.Factory<Launcher>)
        : SystemShortcut<Launcher>? {
            return factory.getShortcut(launcher, info, v)
        }

    }

    /**
     * In the shown call, the first argument is the container width, and it is used as a width by
     * both layout helpers. isFirstQuery is true when deep shortcuts exist.
     */
    private fun addSystemShortcutEntries(itemCount: Int, systemShortcuts: MutableList<SystemShortcut<*>>,
                                         isFirstQuery: Boolean) {
        if (systemShortcuts.isEmpty()) {
            return
        }

        // Defaults to the popup itself. addSimplifySystemShortcuts replaces it with an icon row
        // when one is inflated.
        mSystemShortcutContainer = this
        val systemShortcutCount = systemShortcuts.size
        // Switches to the compact icon row sooner when deep shortcuts are present. For example,
        // three shortcuts become icons with deep shortcuts, but full rows without them.
        val isLargeArrangement = if (isFirstQuery) systemShortcutCount > 2 else systemShortcutCount > 3

        if (isLargeArrangement) {
            // Passes the inverted flag, so Widgets entries are pulled into their own full-width
            // rows only when there are no deep shortcuts.
            addSimplifySystemShortcuts(itemCount, systemShortcuts, !isFirstQuery)
        } else {
            addCompleteSystemShortcuts(systemShortcuts, itemCount)
        }

        // Checks the list as it stands after layout, which addCompleteWidgetAndRemove may have
        // shortened.
        val shouldMarkWidgetShortcut = systemShortcuts.any { it is SystemShortcut.Widgets}

        if (shouldMarkWidgetShortcut) {
            ShortcutTracker2.instance.logWidget()
        }
    }

    /**
     * Lays out the shortcuts as one row of icons. The first icon is pinned to the start, the last
     * to the end, and the rest share a weighted middle container. For example, four shortcuts give
     * [A][space B space C space][D].
     */
    private fun addSimplifySystemShortcuts(mContainerWidth: Int,
                                           systemShortcuts: MutableList<SystemShortcut<*>>, isFirstQuery: Boolean) {
        // Any Widgets shortcut is moved to a full-width row and removed from the list before the
        // icon row is built.
        if (isFirstQuery) {
            addCompleteWidgetAndRemove(mContainerWidth, systemShortcuts)
        }

        mSystemShortcutContainer = inflateAndAdd(R.layout.nt_system_shortcut_icons,
            this) as ViewGroup

        mSystemShortcutContainer.layoutParams.width = mContainerWidth

        val systemShortcutCount = systemShortcuts.size
        val shortcutRes = R.layout.nt_system_shortcut_icon_only

        val middleShortcutContainer = createContainer()
        var lastAddedShortcut: View? = null

        systemShortcuts.forEachIndexed { index, shortcut ->
            when (index) {
                0 -> {
                    val container = mSystemShortcutContainer
                    modifyLayoutParams(initializeSystemShortcut(shortcutRes, container, shortcut).layoutParams,
                        systemShortcutCount, index)
                }
                // The middle container is added just before the last icon, which keeps the child
                // order as first, middle, last.
                systemShortcutCount - 1 -> {
                    mSystemShortcutContainer.addView(middleShortcutContainer)
                    modifyLayoutParams(initializeSystemShortcut(shortcutRes, mSystemShortcutContainer, shortcut).layoutParams,
                        systemShortcutCount, index)
                }
                else -> {
                    // Puts a leading space before the first middle icon only. Each middle icon is
                    // followed by a space, so gaps are even on both sides.
                    if (lastAddedShortcut == null) {
                        middleShortcutContainer.addView(createBlankSpace())
                    }

                    // Overwritten on each pass, so it ends up holding the last middle shortcut.
                    middleShortcutContainer.tag = shortcut
                    lastAddedShortcut = initializeSystemShortcut(shortcutRes, middleShortcutContainer,
                        shortcut)
                    middleShortcutContainer.addView(createBlankSpace())
                }
            }

            // A Widgets shortcut that stays in the icon row makes that row the widget container,
            // unless one already exists.
            if (mWidgetContainer == null && shortcut is SystemShortcut.Widgets) {
                mWidgetContainer = mSystemShortcutContainer
            }
        }
    }

    private fun modifyLayoutParams(
        layoutParams: ViewGroup.LayoutParams,
        count: Int,
        index: Int
    ) {
        // Only LinearLayout params are adjusted. Other params are left unchanged.
        if (layoutParams !is LinearLayout.LayoutParams) {
            return
        }

        // Only the first and last icons get the header touch width and edge gravity. Middle icons
        // keep their inflated params.
        when (index) {
            0 -> {
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.system_shortcut_header_icon_touch_size)
                layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
            (count - 1) -> {
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.system_shortcut_header_icon_touch_size)
                layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }
        }
    }

    private fun createContainer(): LinearLayout {
        val container = LinearLayout(mActivityContext)
        container.gravity = Gravity.CENTER

        // Zero width with weight 1 makes the container take whatever space the fixed-width end
        // icons leave in the row.
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        layoutParams.weight = 1f
        container.layoutParams = layoutParams

        return container
    }

    private fun createBlankSpace(): Space {
        val space = Space(mActivityContext)
        // Weighted like the middle container, so all spaces split the free width equally.
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        layoutParams.weight = 1f
        space.layoutParams = layoutParams
        return space
    }

    /**
     * Each shortcut becomes a full row in the popup itself, with lp used as its width.
     */
    private fun addCompleteSystemShortcuts(systemShortcuts: MutableList<SystemShortcut<*>>, lp: Int) {
        systemShortcuts.forEach {
            initializeSystemShortcut(R.layout.nt_system_shortcut, this, it)
                .layoutParams.width = lp
        }
    }

    private fun addCompleteWidgetAndRemove(mContainerWidth: Int, systemShortcuts: MutableList<SystemShortcut<*>>) {
        // Uses an explicit iterator so matched entries can be removed while looping. Later steps
        // then see only the non-widget shortcuts.
        val iterator = systemShortcuts.iterator()
        while (iterator.hasNext()) {
            val systemShortcut = iterator.next()
            if (systemShortcut !is SystemShortcut.Widgets) continue

            // The widget container is inflated lazily, once, and shared by all Widgets rows.
            if (mWidgetContainer == null) {
                mWidgetContainer = inflateAndAdd(R.layout.nt_widget_shortcut_container, this) as ViewGroup
            }

            val shortcutIcon = initializeSystemShortcut(R.layout.nt_system_shortcut, mWidgetContainer, systemShortcut)
            shortcutIcon.layoutParams.width = mContainerWidth

            iterator.remove()
        }
    }

    override fun initializeWidgetShortcut(
        container: ViewGroup,
        info: SystemShortcut<*>
    ) {
        // Relies on mContainerWidth, which populateAndShowForView sets before any shortcut is
        // added.
        initializeSystemShortcut(R.layout.nt_system_shortcut, container, info).layoutParams.width = mContainerWidth
    }

    private fun initializeSystemShortcut(
        resId: Int, container: ViewGroup, info: SystemShortcut<*>
    ): View {
        return initializeSystemShortcut(resId, container, info, false)
    }

    override fun initializeSystemShortcut(
        resId: Int,
        container: ViewGroup,
        info: SystemShortcut<*>,
        captureEvent: Boolean
    ): View {
        // Popup-aware shortcuts are given this container and the anchor view before they are
        // bound. This requires popupOwnerView to be assigned already.
        if (info is LauncherPopupShortcut) {
            info.setPopupContainer(this)
            info.setAnchorView(popupOwnerView)
        }
        val view = inflateAndAdd(resId, container)
        // Deep-shortcut-style rows get both icon and label. Plain icon views get the icon and
        // description, and the tooltip repeats the description.
        if (view is NTDeepShortcutView) {
            info.setIconAndLabelFor(view.iconView, view.bubbleText)
        } else if (view is ImageView) {
            info.setIconAndContentDescriptionFor(view)
            view.tooltipText = view.contentDescription
        }
        // The shortcut is both the tag and the click handler, so a click dispatches directly to
        // it.
        view.tag = info
        view.setOnClickListener(info)
        return view
    }

    private fun addDeepShortcutEntries(containerWidth: Int, itemCount: Int) {
        // Looked up once and cached in the base-class field.
        if (mDeepShortcutContainer == null) {
            mDeepShortcutContainer = findViewById<ViewGroup>(R.id.deep_shortcuts_container)
        }

        val hasShortcutContainer = itemCount > 0

        val isLargeArrangement = itemCount > 1
        // With zero items the section is hidden and no views are added.
        mDeepShortcutContainer!!.visibility = if (hasShortcutContainer) View.VISIBLE else View.GONE

        if (!hasShortcutContainer) {
            return
        }

        // Uses the grid's column count only when there is more than one item. A single item always
        // spans one full-width column.
        val columns = if (isLargeArrangement && mDeepShortcutContainer is GridLayout)
            (mDeepShortcutContainer as GridLayout).columnCount else 1
        val margin = resources.getDimension(R.dimen.popup_deep_shortcut_item_margin)

        // Example: a width of 1000 with a margin of 20 and 2 columns gives a raw width of 960 and
        // an item width of (960 − 20) / 2 = 470. A single item gets 960.
        val rawWidth = containerWidth - 2.0f * margin
        val itemWidth = (rawWidth - (columns - 1) * margin) / (if (isLargeArrangement) columns else 1)

        repeat(itemCount) { index ->
            val shortcutRes = if (isLargeArrangement) R.layout.nt_deep_shortcut else R.layout.nt_one_deep_shortcut
            val shortcutView = inflateAndAdd(shortcutRes, mDeepShortcutContainer) as NTDeepShortcutView

            // Assumes the deep-shortcut container hands its children GridLayout params. Otherwise
            // this cast throws.
            val lp = shortcutView.layoutParams as GridLayout.LayoutParams
            // Equivalent to index / columns == 0. With 2 columns, indices 0 and 1 form the first
            // row.
            val isFirstRow = index / columns + 1 == 1
            val isLastCol = (index + 1) % columns == 0

            lp.width = itemWidth.toInt()
            // Spacing is added only in the grid arrangement: a top margin from the second row on,
            // and an end margin on every column except the last.
            if (isLargeArrangement) {
                if (!isFirstRow) {
                    lp.topMargin = margin.toInt()
                }
                if (!isLastCol) {
                    lp.marginEnd = margin.toInt()
                }
            }
            shortcutView.layoutParams = lp

            // The tag carries the full inner width as an Int.
            shortcutView.tag = rawWidth.toInt()
            // Views are appended in order. bindCardShortcutEntries later pairs them by index with
            // the card listeners.
            mDeepShortcuts.add(shortcutView)
        }
        updateHiddenShortcuts()

        ShortcutTracker2.instance.logAppFeature()
    }

    override fun getTargetObjectLocation(outPos: Rect) {
        // Starts from the owner's rect in popup-container coordinates and trims the padding, so
        // the arrow points at the visible content.
        getPopupContainer().getDescendantRectRelativeToSelf(popupOwnerView, outPos)

        outPos.top += popupOwnerView.paddingTop
        outPos.left += popupOwnerView.paddingLeft
        outPos.right -= popupOwnerView.paddingRight

        // For app icons, the target height is the icon drawable's height, so the label is
        // excluded. If there is no drawable, the view's full height is used.
        if (isTypeForAppIcon()) {
            val bounds = toAppIconView(popupOwnerView).icon?.bounds
            val iconHeight = bounds?.height() ?: popupOwnerView.height
            outPos.bottom = outPos.top + iconHeight
        } else if (isTypeForFolder()) {
            val bounds = Rect()
            toFolderView(popupOwnerView).getIconBounds(bounds)
            // Folders use their icon bounds height, passed through IconNormalizer.formatBigSize.
            outPos.bottom =
                outPos.top + IconNormalizer.formatBigSize(bounds.height())
        } else if (isTypeForWidget()) {
            outPos.bottom -= popupOwnerView.paddingBottom
        }
    }

    override fun canInterceptEventsInSystemGestureRegion(): Boolean {
        return true
    }

    private fun handleOnPreDragStart(dragObject: DropTarget.DragObject) {
        // Prepares the highlight view shown while the popup is up, and hides the part of the owner
        // it replaces.
        when (popupType) {
            PopupType.FOR_SMALL_FOLDER, PopupType.FOR_BIG_FOLDER -> {
                highlightIconView = dragObject.dragView
                popupOwnerView.visibility = View.INVISIBLE
            }
            PopupType.FOR_APP -> {
                // The highlight is built from the icon before the real icon is hidden, so the item
                // does not appear twice.
                highlightIconView = createHighlightView(toAppIconView(popupOwnerView))
                toAppIconView(popupOwnerView).setIconVisible(false)

                var hideTitle = false
                val itemInfo = popupOwnerView.tag as ItemInfo
                // The label is hidden for items in the listed container ids and for any item in a
                // non-negative container.
                if (ItemViewUtils.isInContainer(itemInfo, -104) ||
                        ItemViewUtils.isInContainer(itemInfo, -100) ||
                        ItemViewUtils.isInContainer(itemInfo, -102)) {
                    hideTitle = true
                } else {
                    if (itemInfo.container >= 0) {
                        hideTitle = true
                    }
                }

                if (hideTitle) {
                    toAppIconView(popupOwnerView).setTextVisibility(false)
                }
                popupOwnerView.visibility = View.VISIBLE
            }
            PopupType.FOR_APP_IN_CLOSED_BIG_FOLDER -> {
                highlightIconView = createHighlightView(toAppIconView(popupOwnerView))
                (toAppIconView(popupOwnerView) as NTBubbleTextView).bigFolderIcon?.visibility = View.INVISIBLE
            }
            PopupType.FOR_WIDGET -> {
                highlightIconView = dragObject.dragView
                // Half the medium blur outline size is added to the top padding of the widget's
                // drag view.
                val padding = mActivityContext!!.resources
                        .getDimensionPixelSize(R.dimen.blur_size_medium_outline) / 2
                val highlightIconView = this.highlightIconView
                highlightIconView?.setPadding(highlightIconView.paddingLeft, highlightIconView.paddingTop + padding,
                    highlightIconView.paddingRight, highlightIconView.paddingBottom)
                (Launcher.getLauncher(context) as? NTLauncher)?.deferRemoveExtraEmptyScreen()
                popupOwnerView.visibility = View.VISIBLE
            }
        }
    }

    private fun handleOnPreDragEnd(dragStarted: Boolean) {
        when {
            // Once a real drag starts, the highlight is dropped. For FOR_APP, the owner is hidden
            // with its icon restored for later.
            dragStarted -> {
                highlightIconView = null
                if (popupType == PopupType.FOR_APP) {
                    toAppIconView(popupOwnerView).setIconVisible(true)
                    popupOwnerView.visibility = View.INVISIBLE
                }
            } else -> {
                addHighlightIconView()
                when (popupType) {
                    PopupType.FOR_BIG_FOLDER, PopupType.FOR_SMALL_FOLDER -> {
                        popupOwnerView.visibility = View.VISIBLE
                        toFolderView(popupOwnerView).setTextVisible(false)
                    }
                    PopupType.FOR_APP -> {
                        toAppIconView(popupOwnerView).setIconVisible(true)
                        toAppIconView(popupOwnerView).setTextVisibility(false)
                        popupOwnerView.visibility = View.VISIBLE
                    }

                    PopupType.FOR_APP_IN_CLOSED_BIG_FOLDER -> {
                        (toAppIconView(popupOwnerView) as NTBubbleTextView).bigFolderIcon?.visibility = View.VISIBLE
                    }
                    PopupType.FOR_WIDGET -> {
                        popupOwnerView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun createPreDragCondition(
        isCardType: Boolean
    ): DragOptions.PreDragCondition {
        // The isCardType parameter shadows the field. When it is false, both callbacks do nothing
        // and only the drag threshold applies.
        return object : DragOptions.PreDragCondition {
            override fun onPreDragStart(dragObject: DropTarget.DragObject) {
                if (!isCardType) {
                    return
                }
                Logger.info("PopupContainer", "createPreDragCondition onPreDragStart popupType:$popupType")
                // Recorded so closeComplete can cancel exactly this drag if the popup closes
                // mid-drag.
                bindingDragObject = dragObject
                handleOnPreDragStart(dragObject)
            }

            override fun onPreDragEnd(dragObject: DropTarget.DragObject, dragStarted: Boolean) {
                if (!isCardType) {
                    return
                }
                Logger.info("PopupContainer", "createPreDragCondition onPreDragEnd popupType:" +
                        "$popupType, dragStarted:$dragStarted")
                bindingDragObject = null
                handleOnPreDragEnd(dragStarted)
            }

            override fun shouldStartDrag(distanceDragged: Double): Boolean {
                return distanceDragged > mStartDragThreshold
            }
        }
    }

    fun showHighlightView() {
        // Acts only for FOR_APP: it rebuilds and re-adds the highlight from mOriginalIcon, then
        // shows the icon without its label.
        if (popupType == PopupType.FOR_APP) {
            highlightIconView = createHighlightView(toAppIconView(mOriginalIcon))
            addHighlightIconView()
            toAppIconView(mOriginalIcon).setIconVisible(true)
            toAppIconView(mOriginalIcon).setTextVisibility(false)
            mOriginalIcon.visibility = View.VISIBLE
        }
    }

    fun populateAndShowForView(originalIcon: View, itemCount: Int,
                               deepShortcutList: List<CardShortcutClickListener>?,
                               systemShortcuts: MutableList<SystemShortcut<*>>) {
        if (isTypeForAppIcon()) {
            // mOriginalIcon is assigned only for app types, because only those owners are
            // BubbleTextViews.
            mOriginalIcon = originalIcon as BubbleTextView
        }
        // Must be set before any shortcut is initialized, since LauncherPopupShortcut reads it as
        // its anchor.
        popupOwnerView = originalIcon

        val isFirstQuery = itemCount > 0
        val containerMargin = resources.getDimensionPixelSize(R.dimen.popup_container_margin)
        // Example: a popup container 1080 wide with a margin of 24 gives an inner width of 1032.
        mContainerWidth = getPopupContainer().width - containerMargin * 2

        val cardTypeShortcutListMissing = deepShortcutList == null || deepShortcutList.isEmpty()

        // The deep section is built for app icons, or for any item with a non-empty card list.
        // Card listeners are then bound to the freshly added views.
        if (isTypeForAppIcon() || !cardTypeShortcutListMissing) {
            addDeepShortcutEntries(mContainerWidth, itemCount)

            if (!cardTypeShortcutListMissing) {
                bindCardShortcutEntries(deepShortcutList)
            }
        }

        addSystemShortcutEntries(mContainerWidth, systemShortcuts, isFirstQuery)

        // Entries must all be added before this call, which orders and shows them.
        reorderAndShow(1)

        if (isTypeForAppIcon()) {
            toAppIconView(popupOwnerView).setForceHideDot(true)
        }

        val itemInfo = originalIcon.tag as ItemInfo
        loadAppShortcuts(itemInfo)
        ShortcutTracker2.instance.logShortcut(isTypeForAppIcon())
    }

    private fun bindCardShortcutEntries(deepShortcutList: List<CardShortcutClickListener>?) {
        if (deepShortcutList == null) {
            return
        }
        // Pairs views with listeners by index, so mDeepShortcuts must not hold more views than the
        // list has entries, or the lookup throws.
        mDeepShortcuts.forEachIndexed { index, deepShortcutView ->
            val item = deepShortcutList[index]

            item.setPopupContainer(this)
            val iconView = deepShortcutView.iconView
            val bubbleText = deepShortcutView.bubbleText

            // Binding is skipped when the icon is not an ImageView or the label is missing. The
            // click listener is still attached.
            if (iconView is ImageView && bubbleText != null) {
                item.bindView(iconView, bubbleText)
            }

            deepShortcutView.setOnClickListener(item)
        }
    }

    /**
     * Only app-type popups load the base class's app shortcuts.
     */
    override fun loadAppShortcuts(info: ItemInfo) {
        if (isTypeForAppIcon()) {
            super.loadAppShortcuts(info)
        }
    }

    /**
     * Non-app popups skip the base setup. They get their own drag handler and accessibility
     * delegate, and register as a drag listener.
     */
    override fun configureForLauncher(launcher: Launcher, item: ItemInfo) {
        if (isTypeForAppIcon()) {
            super.configureForLauncher(launcher, item)
        } else {
            mPopupItemDragHandler = LauncherPopupItemDragHandler(launcher, this)
            mAccessibilityDelegate = ShortcutMenuAccessibilityDelegate(launcher)
            launcher.dragController.addDragListener(this)
        }
    }

    /**
     * Non-app popups add no base close animation to the set.
     */
    override fun onCreateCloseAnimation(animatorSet: AnimatorSet?) {
        if (isTypeForAppIcon()) {
            super.onCreateCloseAnimation(animatorSet)
        }
    }

    override fun closeComplete() {
        // Cancels the recorded pre-drag first, so closing does not leave a drag running for a
        // popup that is gone.
        interruptCorrespondingDrag()

        // For widgets, this detaches the drag view's content, shows the owner, ends the
        // empty-screen deferral set at pre-drag start, and removes the extra empty screen in the
        // NORMAL state.
        if (isTypeForWidget()) {
            Logger.info(TAG, "closeComplete: ${highlightIconView} call detachContentView")
            (highlightIconView as? DragView<*>)?.detachContentView(true)
            popupOwnerView.visibility = View.VISIBLE

            (Launcher.getLauncher(context) as? NTLauncher)?.let { launcher ->
                launcher.resetDeferRemoveExtraEmptyScreen()
                launcher.workspace.removeExtraEmptyScreenInCertainState(LauncherState.NORMAL)
            }
        }

        super.closeComplete()

        // Runs after the base close. Folder labels hidden during the popup are shown again, except
        // for folders in container -101.
        if (isTypeForFolder()) {
            val info = toFolderView(popupOwnerView).info
            if (ItemViewUtils.isInContainer(info, -101)) {
                return
            }
            toFolderView(popupOwnerView).setTextVisible(true)
        }
    }

    private fun interruptCorrespondingDrag() {
        val dragController = mActivityContext!!.dragController
        // Cancels only when the controller's current drag object equals the recorded one. When
        // both are null, they compare equal and cancelDrag still runs.
        if (dragController == null || dragController.dragObject != bindingDragObject) {
            return
        }
        Logger.warn(TAG, "interruptDrag: cancel drag, reason is ${Logger.getCallers(10, true)}")
        dragController.cancelDrag()
    }

    private fun toAppIconView(view: View): BubbleTextView {
        return view as BubbleTextView
    }

    private fun toFolderView(view: View): BaseFolderIcon {
        return view as BaseFolderIcon
    }

    private fun identifyPopupTypeFromView(itemView: View ) {
        // Order matters: folder types are checked first. A NTBubbleTextView that has a big folder
        // icon is classed as an app in a closed big folder. Any other view falls back to FOR_APP.
        popupType = when {
            itemView is FolderIcon -> PopupType.FOR_SMALL_FOLDER
            itemView is BigFolderIcon -> PopupType.FOR_BIG_FOLDER
            itemView is NTBubbleTextView ->
                if (itemView.bigFolderIcon == null) {
                    PopupType.FOR_APP
                } else {
                    PopupType.FOR_APP_IN_CLOSED_BIG_FOLDER
                }
            itemView is CardViewHost -> PopupType.FOR_WIDGET
            else -> PopupType.FOR_APP
        }
        // The base-class widget flag mirrors the popup type.
        isWidgetType = isTypeForWidget()
        isCardType = itemView is LauncherCardWidgetHostView
    }

    private fun isTypeForAppIcon(): Boolean {
        return popupType == PopupType.FOR_APP || popupType == PopupType.FOR_APP_IN_CLOSED_BIG_FOLDER
    }

    private fun isTypeForFolder(): Boolean {
        return popupType == PopupType.FOR_SMALL_FOLDER || popupType == PopupType.FOR_BIG_FOLDER
    }

    private fun isTypeForWidget(): Boolean {
        return popupType == PopupType.FOR_WIDGET
    }

    private fun showIconRedDot(hasRedDot: Boolean, container: ViewGroup) {
        if (!hasRedDot) {
            return
        }

        // Inflates nothing when hasRedDot is false. Otherwise the dot's width and start margin are
        // both the dot size, and it is centred vertically.
        val redDotEntry = inflateAndAdd(R.layout.nt_system_shortcut_redot_icon_only, container)

        val lp = redDotEntry.layoutParams as LinearLayout.LayoutParams
        val dotSize = resources.getDimensionPixelSize(R.dimen.card_shortcut_dot_size)
        lp.width = dotSize
        lp.marginStart = dotSize
        lp.gravity = Gravity.CENTER_VERTICAL
    }

    override fun getItemClickListener(): OnClickListener {
        // Delegates the click to the activity's item click listener, then restores the original
        // view.
        return OnClickListener { view ->
            (mActivityContext as ActivityContext).itemOnClickListener.onClick(view)
            restoreOriginalView()
        }
    }
}
