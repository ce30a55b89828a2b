// Stand-in for the state of a survey question of a UI SDK that no registry serves under this name.
package io.intercom.android.sdk.survey

class QuestionState
