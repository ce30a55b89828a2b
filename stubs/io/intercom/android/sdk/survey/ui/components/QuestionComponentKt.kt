// Stand-in for a part of a UI SDK that no registry serves under this name: it returns what the
// callback it is given returns for the value that the UI hands on.
package io.intercom.android.sdk.survey.ui.components

import io.intercom.android.sdk.survey.QuestionState
import layout.LayoutScope
import text.TextStyling
import ui.UiModifier

object QuestionComponentKt {
    fun b(questionState: QuestionState, onAnswer: (Any?) -> Any?, color: TextStyling, modifier: UiModifier, row: LayoutScope): Any? =
        onAnswer(questionState)
}
