/*
 * Range contract over Comparable values with containment, ordering and emptiness checks.
 */
package app.ranges;

import app.ranges.f;

public interface ComparableRange extends f {

    boolean lessThanOrEqual(Comparable comparable, Comparable comparable2);

    boolean contains(Comparable comparable);

    @Override
    boolean isEmpty();
}
