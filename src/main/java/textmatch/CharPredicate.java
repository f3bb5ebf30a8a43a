package textmatch;

/**
 * Predicate over single characters.
 */
public interface CharPredicate {

    /** {@code true} if [ch] meets the predicate's criterion. */
    boolean matches(char ch);
}
