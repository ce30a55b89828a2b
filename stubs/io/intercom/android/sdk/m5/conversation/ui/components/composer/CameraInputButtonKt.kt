// Stand-in for a part of a UI SDK that no registry serves under this name: it returns what the
// callback it is given returns for the value that the UI hands on.
package io.intercom.android.sdk.m5.conversation.ui.components.composer

import activity.ActivityOutcome
import android.content.Context
import state.MutableValue

object CameraInputButtonKt {
    fun g(apply: (Any?) -> Any?, context: Context, logTag: String, state: MutableValue, result: ActivityOutcome): Any? =
        apply(result)
}
