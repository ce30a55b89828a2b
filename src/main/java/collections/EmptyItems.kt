package collections

/** The empty list. */
class EmptyItems private constructor() {
    companion object {
        @JvmField
        val INSTANCE: List<Nothing> = emptyList()
    }
}
