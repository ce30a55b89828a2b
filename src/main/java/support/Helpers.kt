package support

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import prefs.PrefKey

object Helpers {
    /** The colour state list resource at index where there is one, else the TypedArray's own colour there. */
    fun getColorStateList(context: Context, typedArray: TypedArray, index: Int): ColorStateList? {
        val resId = typedArray.getResourceId(index, 0)
        if (resId != 0) {
            context.getColorStateList(resId)?.let { return it }
        }
        return typedArray.getColorStateList(index)
    }

    fun stringSetKey(name: String): PrefKey<Set<String>> = PrefKey(name)
}
