package store

import prefs.MutablePrefs
import prefs.PrefKey

object PrefReads {
    /** The stored value of key, or default where there is none. */
    fun getOrDefault(preferences: MutablePrefs, key: PrefKey<*>, default: Any?): Any? =
        preferences.asMap()[key] ?: default
}
