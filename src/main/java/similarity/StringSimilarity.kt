package similarity

/**
 * A similarity of two strings, from 0 (nothing in common) to 1 (equal).
 */
interface StringSimilarity {
    fun similarity(s1: String, s2: String): Float
}
