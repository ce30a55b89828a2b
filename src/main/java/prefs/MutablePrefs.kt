package prefs

import java.util.Collections

/** An editable in-memory preferences map. */
class MutablePrefs {
    private val values = HashMap<PrefKey<*>, Any?>()

    fun asMap(): Map<PrefKey<*>, Any?> = Collections.unmodifiableMap(values)

    operator fun <T> set(key: PrefKey<T>, value: T) {
        values[key] = value
    }

    /** Stores a value of any type under any key. */
    fun putUnchecked(key: PrefKey<*>, value: Any?) {
        values[key] = value
    }
}
