package prefs

/** A typed preferences key; two keys with one name are the same key. */
data class PrefKey<T>(val name: String)
