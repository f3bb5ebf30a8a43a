package math;

/**
 * Number helpers.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * Rounds half up to the nearest int, e.g. 21.5 to 22 and -3.5 to -3.
     */
    public static int round(double value) {
        return (int) Math.round(value);
    }
}
