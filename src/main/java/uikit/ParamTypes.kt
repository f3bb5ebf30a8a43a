/*
 * Gives each supported property value type a small integer index and turns an index into either a
 * Java class or a converted value. Both classForType and convertValue compare the index against
 * the getter results. convertValue reads enum-like settings and resource ids as Int and hands them
 * to mapper objects or ResourceLoader, while other types pass through with JSON null turned into
 * Kotlin null.
 */
package uikit

import android.animation.TimeInterpolator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.text.TextUtils
import android.widget.ImageView
import org.json.JSONObject

/**
 * Types for property values
 */
abstract class ParamTypes {
    companion object {
        /**
         * Still 0 while the fields below initialize, so offsets from it and from booleanType (also
         * 0) give the same numbers: the indices run from 0 for boolean through 16 for icon, with
         * no gaps or repeats.
         */
        private var typeCounter: Int = 0

        private val floatType: Int = typeCounter + 4
        private val doubleType: Int = typeCounter + 3
        private val intType: Int = typeCounter + 5
        private val stringType: Int = typeCounter + 8
        private val booleanType: Int = typeCounter
        private val byteType: Int = typeCounter + 1
        private val longType: Int = booleanType + 6
        private val charSequenceType: Int = typeCounter + 2
        private val drawableType: Int = typeCounter + 15
        private val colorStateListType: Int = typeCounter + 14
        private val iconType: Int = booleanType + 16
        private val shortType: Int = booleanType + 7
        private val scaleType: Int = booleanType + 9
        private val truncateAtType: Int = booleanType + 10
        private val blendModeType: Int = booleanType + 11
        private val porterDuffModeType: Int = booleanType + 12
        private val timeInterpolatorType: Int = booleanType + 13

        /**
         * Runs after the field initializers, so it changes no index; it leaves the counter at 17,
         * one past the largest.
         */
        init {
            typeCounter = booleanType + 17
        }

        /**
         * Returns the primitive class for boolean, byte, double, float, int, long and short
         * (boolean rather than java.lang.Boolean) and the reference class for the rest; any index
         * outside 0..16 throws UnsupportedOperationException.
         */
        fun classForType(typeIndex: Int): Class<*> {
            when (typeIndex) {
                getBooleanType() -> return Boolean::class.javaPrimitiveType!!
                getByteType() -> return Byte::class.javaPrimitiveType!!
                getCharSequenceType() -> return CharSequence::class.java
                getDoubleType() -> return Double::class.javaPrimitiveType!!
                getFloatType() -> return Float::class.javaPrimitiveType!!
                getIntType() -> return Int::class.javaPrimitiveType!!
                getLongType() -> return Long::class.javaPrimitiveType!!
                getShortType() -> return Short::class.javaPrimitiveType!!
                getStringType() -> return String::class.java
                getScaleType() -> return ImageView.ScaleType::class.java
                getTruncateAtType() -> return TextUtils.TruncateAt::class.java
                getBlendModeType() -> return BlendMode::class.java
                getPorterDuffModeType() -> return PorterDuff.Mode::class.java
                getTimeInterpolatorType() -> return TimeInterpolator::class.java
                getColorStateListType() -> return ColorStateList::class.java
                getDrawableType() -> return Drawable::class.java
                getIconType() -> return Icon::class.java
                else -> throw UnsupportedOperationException("Error parse param type. typeIndex: $typeIndex")

            }
        }

        /**
         * Each branch before the fallback casts value, so null or a wrong type there throws, and
         * the resource branches yield null when loading fails. The fallback returns null for null,
         * for JSONObject.NULL or for anything whose toString is "null" (so the string "null" also
         * becomes null), and returns every other value unchanged.
         */
        fun convertValue(context: Context, typeIndex: Int, value: Any?): Any? {
            when (typeIndex) {
                getScaleType() -> return ScaleTypeMapper.convert((value as Int))
                getTruncateAtType() -> return TruncateAtMapper.convert((value as Int))
                getBlendModeType() -> return BlendModeMapper.convert(value as Int)
                getPorterDuffModeType() -> return PorterDuffModeMapper.convert(value as Int)
                getTimeInterpolatorType() -> return TimeInterpolatorMapper.convert(value as Int)
                getColorStateListType() -> return ResourceLoader.loadColorStateList(
                    context,
                    value as Int
                )

                getDrawableType() -> return ResourceLoader.loadDrawable(
                    context,
                    value as Int
                )

                getIconType() -> return ResourceLoader.loadIcon(context, value as Int)
                // Accepts Int or Double: 2 becomes 2.0f and 1.5 becomes 1.5f, while a Long fails
                // the Double cast.
                getFloatType() -> return if (value is Int) value.toFloat() else (value as Double).toFloat()
                else -> return if (value == null || value == JSONObject.NULL || JSONObject.NULL.toString() == value.toString()) null else value
            }
        }

        /**
         * The private indices are read only through these getters; a new type needs a field, a
         * getter and a branch in each method above, or classForType throws for it.
         */
        fun getFloatType() = floatType

        fun getDoubleType() = doubleType

        fun getIntType() = intType

        fun getStringType() = stringType

        fun getBooleanType() = booleanType

        fun getByteType() = byteType

        fun getLongType() = longType

        fun getCharSequenceType() = charSequenceType

        fun getShortType() = shortType

        fun getDrawableType() = drawableType

        fun getColorStateListType() = colorStateListType

        fun getIconType() = iconType

        fun getScaleType() = scaleType

        fun getTruncateAtType() = truncateAtType

        fun getBlendModeType() = blendModeType

        fun getPorterDuffModeType() = porterDuffModeType

        fun getTimeInterpolatorType() = timeInterpolatorType
    }
}
