/*
 * Abstract class with no members of its own; all behaviour comes from its superclass.
 */
package app.ranges;

import app.ranges.l;

public abstract class ProgressionBase extends l {
}
