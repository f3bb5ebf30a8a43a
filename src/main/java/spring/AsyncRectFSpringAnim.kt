package spring

import com.android.quickstep.util.RectFSpringAnim

/**
 * The window spring of an app launch or close whose frames apply their surface transactions at
 * once (async) instead of with the launcher's next frame.
 */
class AsyncRectFSpringAnim(
    config: RectFSpringAnim.DefaultSpringConfig,
    val isAsyncAnim: Boolean
) : RectFSpringAnim(config)
