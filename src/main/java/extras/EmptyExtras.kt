package extras

import androidx.lifecycle.viewmodel.CreationExtras

/** Creation extras that hold nothing. */
class EmptyExtras private constructor() {
    companion object {
        @JvmField
        val INSTANCE: CreationExtras = CreationExtras.Empty
    }
}
