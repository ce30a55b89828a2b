package app.compat

import prefs.MutablePrefs
import prefs.PrefKey

/** Finds and rewrites the Set-valued preferences that record versioned keys. */
class PreferenceKeyStore {

    /** The Set-valued key whose set holds value, or null. */
    fun findKey(preferences: MutablePrefs, value: String): PrefKey<*>? =
        preferences.asMap().entries.firstOrNull { (it.value as? Set<*>)?.contains(value) == true }?.key

    /** Stores the set that holds value again without it, as a copy. */
    fun removeEntry(preferences: MutablePrefs, value: String) {
        val key = findKey(preferences, value) ?: return
        val remaining = HashSet(preferences.asMap()[key] as Set<*>)
        remaining.remove(value)
        preferences.putUnchecked(key, remaining)
    }

    companion object {
        /** The last recorded value. */
        @JvmField
        val LAST_KEY = PrefKey<String>("last_key")

        /** How many values are recorded. */
        @JvmField
        val COUNT_KEY = PrefKey<Long>("key_count")
    }
}
