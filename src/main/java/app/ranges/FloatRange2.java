/*
 * Closed float interval from start to endInclusive, inclusive at both ends. The Comparable-based
 * methods unbox their arguments as Number and forward to float versions, so non-Number arguments
 * throw ClassCastException. Emptiness drives equality and hashing: every empty range counts as
 * equal to every other.
 */
package app.ranges;

final class FloatRange2 implements ComparableRange {

    private final float start;
    private final float endInclusive;

    public FloatRange2(float start, float endInclusive) {
        this.start = start;
        this.endInclusive = endInclusive;
    }

    @Override // app.ranges.ComparableRange
    public boolean lessThanOrEqual(Comparable comparable, Comparable comparable2) {
        return lessThanOrEqual(((Number) comparable).floatValue(), ((Number) comparable2).floatValue());
    }

    public boolean containsValue(float f) {
        // Both bounds are inclusive, so for 1..3 the values 1, 2.5 and 3 are inside; a NaN
        // argument is never inside because every comparison with NaN is false.
        return f >= start && f <= endInclusive;
    }

    @Override
    public Float getEndInclusive() {
        return Float.valueOf(this.endInclusive);
    }

    @Override
    public boolean contains(Comparable comparable) {
        return containsValue(((Number) comparable).floatValue());
    }

    @Override
    public Float getStart() {
        return Float.valueOf(this.start);
    }

    public boolean lessThanOrEqual(float first, float second) {
        return first <= second;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual;
        if (obj instanceof FloatRange2) {
            // all empty ranges are equal
            if (isEmpty() && ((FloatRange2) obj).isEmpty()) {
                return true;
            }
            float f = this.start;
            FloatRange2 floatRange2 = (FloatRange2) obj;
            if (f != floatRange2.start || this.endInclusive != floatRange2.endInclusive) {
                isEqual = false;
            } else {
                isEqual = true;
            }
            return isEqual;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            // Every empty range shares the constant hash -1, in line with equals treating all
            // empty ranges as equal.
            return -1;
        }
        return (Float.hashCode(this.start) * 31) + Float.hashCode(this.endInclusive);
    }

    @Override
    public boolean isEmpty() {
        // Written as a negated <= so that NaN bounds also count as empty: for NaN..5 the
        // comparison is false, so the range is empty, just like 3..1.
        return !(this.start <= this.endInclusive);
    }

    public String toString() {
        return this.start + ".." + this.endInclusive;
    }
}
