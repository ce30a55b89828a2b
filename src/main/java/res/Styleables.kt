package res

import app.compat.R

object Styleables {
    /** The attributes of a calendar item style, in the order that aapt sorts them. */
    @JvmField
    val CALENDAR_ITEM: IntArray = R.styleable.CalendarItem
}
