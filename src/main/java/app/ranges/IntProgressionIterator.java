/*
 * Iterates an int progression from first toward last by step, yielding each value once. It stops
 * only when the current value equals last, so last should be first plus a whole number of steps.
 */
package app.ranges;

import java.util.NoSuchElementException;

import sb.t0;

public final class IntProgressionIterator extends t0 {
    private final int step;
    private boolean inRange;
    private final int end;
    private int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean z = true;
        // A progression is empty when first lies beyond last in the step's direction; then nothing
        // is yielded and next is parked at last.
        if (step > 0 ? first > last : first < last) {
            z = false;
        }
        this.inRange = z;
        if (!z) {
            first = last;
        }
        this.next = first;
    }

    public boolean hasNext() {
        return this.inRange;
    }

    @Override
    public int nextInt() {
        int i = this.next;
        // Reaching last ends the iteration after returning it: for (1, 5, 2) calls return 1, 3 and
        // 5. A further call finds inRange false and throws NoSuchElementException.
        if (i == this.end) {
            if (this.inRange) {
                this.inRange = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + i;
        }
        return i;
    }
}
