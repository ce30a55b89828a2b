package graphics

/**
 * A linear gradient: its colours, their stops (null spreads them evenly), the start and end points
 * packed as two floats in a long each, and the tile mode.
 */
class LinearGradientBrush(
    val colors: List<*>?,
    val stops: List<*>?,
    val start: Long,
    val end: Long,
    val tileMode: Int
)
