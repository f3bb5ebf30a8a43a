/*
 * Listens to a folder icon animation: it hides the icon's dot while the animation runs and puts
 * the preview and icon back at rest when it ends.
 */
package app.launcher.folder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.android.launcher3.BubbleTextView
import com.android.launcher3.folder.BigFolderIcon
import com.android.launcher3.folder.PreviewBackground

/**
 * Folder 图标动画的监听
 * 开始时隐藏圆点，结束时复位缩放与位移并回调 action
 */
class FolderAnimationListener(
    private val icon: BigFolderIcon,
    private val background: PreviewBackground,
    private val view: BubbleTextView,
    private val action: (() -> Unit)?
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Resets scale and translations before calling action, so the callback sees the icon at
        // rest; the bubble view only has its vertical translation cleared.
        PreviewBackground.SCALE.set(background, 1.0f)
        view.translationY = 0f
        icon.translationX = 0f
        icon.translationY = 0f
        icon.setForceHideDot(false)
        action?.invoke()
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        icon.setForceHideDot(true)
    }
}
