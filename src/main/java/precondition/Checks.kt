/*
 * Precondition helpers that throw IllegalArgumentException on failure; checkNonNegative otherwise
 * returns its value, so 3 gives 3 and -1 throws.
 */
package precondition

object Checks {
    fun checkArgument(message: String, condition: Boolean) {
        if (!condition) throw IllegalArgumentException(message)
    }

    fun checkNonNegative(value: Int): Int {
        if (value < 0) throw IllegalArgumentException("Value must be non-negative: $value")
        return value
    }
}
