package viewmodel

import androidx.lifecycle.ViewModelProvider

/** The factory for an owner that has no default one: a ViewModel through its no-argument constructor. */
class DefaultFactory private constructor() : ViewModelProvider.NewInstanceFactory() {
    companion object {
        @JvmField
        val INSTANCE = DefaultFactory()
    }
}
