/*
 * Shows one app shortcut as a row in a popup, building on the launcher's DeepShortcutView.
 * applyShortcutInfo binds the label, icon, click tracking and drag handling. If the item still has
 * only the low-resolution placeholder bitmap, it queues an icon load on the model executor. That
 * load fetches the icon through the icon cache off the UI thread, then posts back to rebind the
 * icon if the view is still attached. When the view is detached, the pending runnable is removed,
 * so a row that leaves the window before its turn never loads.
 */
package com.taltato.launcher.shortcuts

import android.content.Context
import android.content.pm.ShortcutInfo
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

import app.events.ShortcutTracker
import com.android.launcher3.LauncherAppState
import com.android.launcher3.R
import com.android.launcher3.icons.BitmapInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.popup.PopupContainerWithArrow
import com.android.launcher3.shortcuts.DeepShortcutView
import com.android.launcher3.util.Executors
import com.android.launcher3.views.ActivityContext

@StabilityInferred(parameters = 0)
open class NTDeepShortcutView : DeepShortcutView {

	var dotView: View? = null

	val loadIconTask = ::loadShortcutIcon

	// Same instance is posted and removed, so a pending load can be cancelled on detach
	private val loadIconRunnable = Runnable { loadIconTask.invoke() }

	constructor(context: Context) : super(context)

	constructor(
		context: Context,
		attributeSet: AttributeSet?
	) : super(context, attributeSet)

	constructor(
		context: Context,
		attributeSet: AttributeSet?,
		defStyleAttrs: Int
	) : super(context, attributeSet, defStyleAttrs)

	override fun onFinishInflate() {
		super.onFinishInflate()
		dotView = findViewById(R.id.dot)
	}

	override fun setIconVisible(visible: Boolean) {
		super.setIconVisible(visible)
		// GONE, not INVISIBLE, so a hidden icon takes no layout space.
		mIconView.setVisibility(if (visible) VISIBLE else GONE)
	}

	override fun applyShortcutInfo(
		activityContext: ActivityContext,
		info: WorkspaceItemInfo,
		detail: ShortcutInfo,
		clickListener: OnClickListener,
		dragHandler: PopupContainerWithArrow.PopupItemDragHandler
	) {
		mInfo = info
		mDetail = detail

		mBubbleText.applyFromWorkspaceItem(info)
		mIconView.setBackground(mBubbleText.getIcon())
		val longLabel = mDetail.getLongLabel()
		// The width is read before the new text is set. A long label that fits is used, for
		// example 180px of text in 200px of space. Otherwise the short label is shown, which also
		// happens when the view has not been laid out yet and the width comes out at zero or
		// below.
		val availableWidth = mBubbleText.getWidth() - mBubbleText.getTotalPaddingLeft() - mBubbleText
			.getTotalPaddingRight()
		var useLongLabel = (!TextUtils.isEmpty(longLabel)
			&& (mBubbleText.paint.measureText(longLabel.toString()) <= availableWidth))
		mBubbleText.setText(if (useLongLabel) longLabel else mDetail.getShortLabel())

		// Wraps the caller's listener so each launch is reported before it runs.
		mBubbleText.setOnClickListener(OnClickListener { view ->
			ShortcutTracker.reportAppShortcutLaunch()
			clickListener.onClick(view)
		})
		mBubbleText.setOnLongClickListener(dragHandler)
		mBubbleText.setOnTouchListener(dragHandler)

		// Compares against the shared placeholder instance. postAtFrontOfQueue puts this load
		// ahead of other queued model work.
		if (info.bitmap == BitmapInfo.LOW_RES_INFO) {
			Executors.MODEL_EXECUTOR.postAtFrontOfQueue(loadIconRunnable)
		}
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		Executors.MODEL_EXECUTOR.removeCallbacks(loadIconRunnable)
	}

	private fun loadShortcutIcon() {
		// Checked again when the load runs, since mInfo may have been rebound or upgraded after
		// the post.
		if (mInfo != null && mInfo.bitmap == BitmapInfo.LOW_RES_INFO) {
			LauncherAppState.getInstance(getContext()).iconCache.getShortcutIcon(mInfo, mDetail)
			post {
				// Back on the UI thread, this skips the rebind if the view was detached during the
				// load.
				if (isAttachedToWindow()) {
					mBubbleText.applyFromWorkspaceItem(mInfo)
					mIconView.setBackground(mBubbleText.getIcon())
				}
			}
		}
	}
}
