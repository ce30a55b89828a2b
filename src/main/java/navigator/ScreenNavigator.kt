package navigator

import android.os.Bundle
import navigation.BackStackEntry
import navigation.Destination

/** The navigator that the caller hands in. */
interface ScreenNavigator {
    fun navigate(destination: Destination, args: Bundle?, entry: BackStackEntry, extras: List<*>)
}
