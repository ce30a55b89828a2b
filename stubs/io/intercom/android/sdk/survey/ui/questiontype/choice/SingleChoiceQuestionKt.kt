// Stand-in for a part of a UI SDK that no registry serves under this name: it returns what the
// callback it is given returns for the value that the UI hands on.
package io.intercom.android.sdk.survey.ui.questiontype.choice

import state.MutableValue
import ui.UiModifier

object SingleChoiceQuestionKt {
    fun f(modifier: UiModifier, state: MutableValue, choice: (Any?) -> Any?, item: String, index: String): Any? =
        choice(item)
}
