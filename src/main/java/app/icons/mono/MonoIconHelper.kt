/*
 * Turns an app icon into a themed AdaptiveIconDrawable. createThemedIcon reuses the mono bitmap of
 * an already themed icon, or else derives a mono drawable through MonoIconFactory. It tries a
 * PrimaryThemableIcon first when the icon has a monochrome layer, then a SecondaryThemableIcon
 * gated by the global themed-icon switch. The mono result is tinted and clipped onto a colored
 * background by createAdaptiveIcon.
 */
package app.icons.mono

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import app.icon.getMonochromeDrawable
import app.icon.isThemedIcon
import app.iconpack2.PrimaryThemableIcon
import app.iconpack2.SecondaryThemableIcon
import app.launcher.DependencyHolder
import com.android.launcher3.icons.BaseIconFactory
import com.android.launcher3.icons.mono.ThemedIconDrawable
import java.util.function.Function

/**
 * Helpers for building themed (monochrome) icons.
 */
object MonoIconHelper {
    /** Tells the apps whose monochrome (foreground) layer the online config marks as bad. */
    private var badForegroundMonoChecker: Function<String, Boolean>? = null

    fun setBadForegroundMonoChecker(checker: Function<String, Boolean>) {
        badForegroundMonoChecker = checker
    }

    private fun createFromIcon(
        context: Context,
        d: Drawable,
        iconFactory: BaseIconFactory
    ): Drawable? {
        // No key is passed, so the provider's getMonoDrawable is used directly.
        return MonoIconFactory(
            context = context, base = iconFactory
        ).createDrawable(PrimaryThemableIcon(context, d, null))
    }

    /**
     * A missing themed-icon filter counts as disabled.
     */
    fun isEnabledFor(packageName: String?): Boolean {
        return DependencyHolder.getInstance().getThemedIconFilter()?.apply(packageName) ?: false
    }

    private fun createFromDrawable(
        context: Context,
        d: Drawable?,
        iconFactory: BaseIconFactory,
        userType: String?
    ): Drawable? {
        // The secondary path is gated by the global switch, while the primary path in
        // createFromIcon has no such check.
        if (!DependencyHolder.getInstance().isThemedIconEnabled()) {
            return null
        }

        return d?.let {
            // userType becomes the provider key, so a non-empty value routes through
            // getDrawableForKey.
            MonoIconFactory(
                context = context, base = iconFactory
            ).createDrawable(SecondaryThemableIcon(context, it, null), userType)
        }
    }

    fun isBackgroundTransparent(
        aid: AdaptiveIconDrawable, backgroundProvider: Boolean
    ): Boolean {
        // Transparent when forced, when there is no background drawable,
        // or when the background is a fully transparent ColorDrawable.
        return backgroundProvider || aid.background == null || aid.background is ColorDrawable && (aid.background as ColorDrawable).color == Color.TRANSPARENT
    }

    fun createAdaptiveIcon(
        mono: Drawable,
        scale: Float,
        key: String?,
        context: Context,
        baseIconFactory: BaseIconFactory
    ): AdaptiveIconDrawable {
        // The inset argument is (scale - 1) / 2; for example, scale 1.5 gives 0.25 and scale 1
        // gives 0.
        return MonoIconFactory(context, scale, baseIconFactory).createAdaptiveIcon(mono, (scale - 1) / 2, key)
    }


    /**
     * Creates the themed icon for the passed icon.
     */
     fun createThemedIcon(
        context: Context,
        icon: Drawable,
        iconDrawable: Drawable?,
        scale: Float,
        key: String?,
        iconPackKey: String?,
        iconFactory: BaseIconFactory
    ): AdaptiveIconDrawable? {
        val baseDrawable: Drawable?
        if (iconDrawable == null || !iconDrawable.isThemedIcon()) {
            // mutate keeps later changes from spreading to other drawables that share this icon's
            // constant state.
            val originIcon = icon.mutate()
            baseDrawable = if (originIcon.getMonochromeDrawable() != null) {
                // When the primary path yields null, the secondary path is tried with the icon
                // pack key.
                createFromIcon(context, originIcon, iconFactory)
                    ?: createFromDrawable(context, originIcon, iconFactory, iconPackKey)
            } else {
                createFromDrawable(context, originIcon, iconFactory, iconPackKey)
            }
        } else {
            val r = context.resources
            // Relies on isThemedIcon meaning the drawable is a ThemedIconDrawable, and wraps its
            // mono bitmap as is.
            baseDrawable = BitmapDrawable(
                r, (iconDrawable as ThemedIconDrawable)
                    .monoIcon
            )
        }
        return baseDrawable
            ?.mutate()?.let {
                createAdaptiveIcon(
                    mono = it,
                    scale = scale,
                    key = key,
                    context = context,
                    baseIconFactory = iconFactory
                )
            }
    }
}
