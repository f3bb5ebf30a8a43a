package animattr

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue

/**
 * Reads a card view's custom attributes when the layout may come from another package (a card
 * inflated in its own app's context): attribute ids are looked up by name in the context's
 * package, the attribute set is searched for them, and each value is resolved through that
 * context, so references into the card's own resources work.
 */
object AttributeResolver {

    /** Lets callers hold the resolver in a local, `val helper = AttributeResolver.helper`. */
    val helper: AttributeResolver
        get() = this

    /**
     * Id of the attribute `name` in the context's package, 0 when the package declares none.
     */
    fun getAttrResourceId(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "attr", context.packageName)

    fun getAttrId(context: Context, name: String): Int = getAttrResourceId(context, name)

    fun getResourceId(context: Context, name: String): Int = getAttrResourceId(context, name)

    fun getAttribute(context: Context, name: String): Int = getAttrResourceId(context, name)

    /**
     * For each attribute present in [attrs] whose id is a key of [attrIds], maps the key's value
     * (the caller's own R.attr id) to the attribute's index in [attrs]. Empty without attrs.
     */
    fun getAttributeIndexMap(attrs: AttributeSet?, attrIds: Map<Int, Int>): Map<Int, Int> {
        val result = LinkedHashMap<Int, Int>()
        if (attrs == null) return result
        for (index in 0 until attrs.attributeCount) {
            attrIds[attrs.getAttributeNameResource(index)]?.let { result[it] = index }
        }
        return result
    }

    fun getStringAttribute(context: Context, attrs: AttributeSet, index: Int): String? =
        read(context, attrs, index) { it.getString(0) }

    fun getDrawableAttribute(context: Context, attrs: AttributeSet, index: Int): Drawable? =
        read(context, attrs, index) { it.getDrawable(0) }

    fun getColorAttribute(context: Context, attrs: AttributeSet, index: Int): Int =
        read(context, attrs, index) { it.getColor(0, 0) }

    fun getIntegerAttribute(context: Context, attrs: AttributeSet, index: Int, defValue: Int): Int =
        read(context, attrs, index) { it.getInt(0, defValue) }

    fun getBooleanAttribute(context: Context, attrs: AttributeSet, index: Int, defValue: Boolean): Boolean =
        read(context, attrs, index) { it.getBoolean(0, defValue) }

    /** Dimensions come back in pixels, plain numbers as they are. */
    fun getFloatAttribute(context: Context, attrs: AttributeSet, index: Int, defValue: Float): Float =
        read(context, attrs, index) {
            if (it.getType(0) == TypedValue.TYPE_DIMENSION) it.getDimension(0, defValue)
            else it.getFloat(0, defValue)
        }

    /** A fresh animator from the animator resource the attribute names, null without one. */
    fun loadAnimator(context: Context, attrs: AttributeSet, index: Int): Animator? {
        val resId = read(context, attrs, index) { it.getResourceId(0, 0) }
        return if (resId == 0) null else AnimatorInflater.loadAnimator(context, resId)
    }

    private fun <T> read(context: Context, attrs: AttributeSet, index: Int, get: (TypedArray) -> T): T {
        val array = context.obtainStyledAttributes(attrs, intArrayOf(attrs.getAttributeNameResource(index)))
        try {
            return get(array)
        } finally {
            array.recycle()
        }
    }
}
