package common

/** The logger that a caller hands in. */
interface Logger {
    fun log(format: String, vararg args: Any?)
}
