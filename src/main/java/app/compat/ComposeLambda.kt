/*
 * Packs seven one-argument bodies into a single function class. Case 0 updates a preferences
 * store, cases 1 to 5 unpack their fields and argument and forward them to Intercom SDK UI
 * functions, and the last branch marks a flag and navigates. The two secondary constructors place
 * their parameters into the field slots cases 1 and 4 read, so other cases need the fields placed
 * by hand through the primary constructor. Each invoke reads the fields and its argument afresh
 * and returns whatever the chosen body returns.
 */
package app.compat

import activity.ActivityOutcome

import android.content.Context
import android.os.Bundle

import coroutines.Scope

import io.intercom.android.sdk.m5.conversation.ui.components.composer.CameraInputButtonKt
import io.intercom.android.sdk.m5.helpcenter.HelpCenterViewModel
import io.intercom.android.sdk.m5.helpcenter.ui.HelpCenterScreenKt
import io.intercom.android.sdk.survey.QuestionState
import io.intercom.android.sdk.survey.ui.components.QuestionComponentKt
import io.intercom.android.sdk.survey.ui.questiontype.choice.SingleChoiceQuestionKt
import io.intercom.android.sdk.ui.component.MediaPickerButtonCTAStyle
import io.intercom.android.sdk.ui.component.MediaPickerButtonKt

import kotlin.jvm.internal.Ref

import launcher.ResultLauncher

import layout.LayoutScope

import navigation.BackStackEntry
import navigation.Destination
import navigation.GraphBuilder
import navigation.HostController

import navigator.ScreenNavigator

import prefs.MutablePrefs
import prefs.PrefKey

import state.MutableValue

import store.PrefReads

import support.Helpers

import text.TextStyling

import ui.UiModifier

/**
 * One function whose body is chosen by caseIndex. The four captured fields mean something
 * different in each case, and any index other than 0 to 5 runs the last branch. A field or
 * argument of the wrong type fails with ClassCastException.
 */
class ComposeLambda(
    val capturedFirst: Any?,
    val capturedSecond: Any?,
    val capturedThird: Any?,
    val capturedFourth: Any?,
    val caseIndex: Int
) : (Any?) -> Any? {

    /**
     * Arguments are reordered so each lands in the field case 1 reads: context in capturedThird,
     * logTag in capturedSecond.
     */
    constructor(apply: (Any?) -> Any?, context: Context, logTag: String, state: MutableValue) :
        this(apply, logTag, context, state, 1)

    /**
     * Arguments are reordered to match case 4: state in capturedThird, item in capturedSecond,
     * choice in capturedFourth.
     */
    constructor(modifier: UiModifier, state: MutableValue, choice: (Any?) -> Any?, item: String) :
        this(modifier, item, state, choice, 4)

    override fun invoke(arg0: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val store = capturedFirst as PreferenceKeyStore
                val versionedPref = capturedSecond as String
                val exemptKeysKey = capturedThird as String
                val lastVersionKey = capturedFourth as PrefKey<*>

                val preferences = arg0 as MutablePrefs
                val lastKey = PrefReads.getOrDefault(preferences, PreferenceKeyStore.LAST_KEY, "") as String

                // When versionedPref is the value recorded last, its stored entry is removed,
                // unless the found key's name equals exemptKeysKey. versionedPref also joins the
                // set under lastVersionKey. Otherwise a new record is made in the else branch.
                if (lastKey == versionedPref) {
                    val key = store.findKey(preferences, versionedPref)
                    if (key != null && key.name != exemptKeysKey) {
                        // Locking on store serializes this removal with the eviction block below
                        // and with any other code that locks the same store object.
                        synchronized(store) {
                            store.removeEntry(preferences, versionedPref)
                            // The stored collection is copied into a new HashSet before the add,
                            // so a fresh set is written back rather than the one that was read.
                            val exemptKeys = HashSet<Any?>(
                                PrefReads.getOrDefault(preferences, lastVersionKey, HashSet<Any?>()) as Collection<*>
                            )
                            exemptKeys.add(versionedPref)
                            preferences.putUnchecked(lastVersionKey, exemptKeys)
                        }
                    }
                } else {
                    var updates = PrefReads.getOrDefault(preferences, PreferenceKeyStore.COUNT_KEY, 0L) as Long
                    // At the limit, drop the smallest stored value before recording a new one
                    if (updates + 1L == 30L) {
                        synchronized(store) {
                            // The count is read again inside the lock, and updates is recomputed
                            // from this reading rather than from the one taken outside.
                            val updatesCount = PrefReads.getOrDefault(preferences, PreferenceKeyStore.COUNT_KEY, 0L) as Long
                            var targetVersion = ""
                            var targetKeys: Set<String> = HashSet<String>()
                            var minVersion: String? = null

                            // Scans every Set-valued preference and keeps the smallest string
                            // across all of them, together with the set that holds it. compareTo
                            // compares character by character, so "10" counts as smaller than "9".
                            for (entry in preferences.asMap().entries) {
                                if (entry.value is Set<*>) {
                                    @Suppress("UNCHECKED_CAST")
                                    val versionKeys = entry.value as Set<String>
                                    for (candidate in versionKeys) {
                                        if (minVersion == null || minVersion.compareTo(candidate) > 0) {
                                            targetVersion = entry.key.name
                                            minVersion = candidate
                                            targetKeys = versionKeys
                                        }
                                    }
                                }
                            }

                            val remainingKeys = HashSet<String?>(targetKeys)
                            remainingKeys.remove(minVersion)
                            // The reduced set is written back under a string-set key built from
                            // the owning entry's name.
                            preferences.putUnchecked(Helpers.stringSetKey(targetVersion), remainingKeys)
                            updates = updatesCount - 1L
                            preferences.set(PreferenceKeyStore.COUNT_KEY, updates)
                        }
                    }

                    // This runs whether or not eviction happened. The count goes up by one, and
                    // LAST_KEY records versionedPref so that a repeat call with the same value
                    // takes the first branch.
                    val exemptKeys = HashSet<Any?>(
                        PrefReads.getOrDefault(preferences, lastVersionKey, HashSet<Any?>()) as Collection<*>
                    )
                    exemptKeys.add(versionedPref)
                    preferences.putUnchecked(lastVersionKey, exemptKeys)
                    preferences.set(PreferenceKeyStore.COUNT_KEY, updates + 1L)
                    preferences.set(PreferenceKeyStore.LAST_KEY, versionedPref)
                }
                return null
            }

            1 -> {
                val apply = capturedFirst as (Any?) -> Any?
                val context = capturedThird as Context
                val logTag = capturedSecond as String
                val state = capturedFourth as MutableValue
                val result = arg0 as ActivityOutcome
                // The argument must be an ActivityOutcome; the function's result is returned
                // unchanged.
                return CameraInputButtonKt.g(apply, context, logTag, state, result)
            }

            2 -> {
                // Cases 2 and 3 pass capturedFirst through capturedFourth in field order, unlike
                // cases 1, 4 and 5, which reorder them.
                val helpCenterViewModel = capturedFirst as HelpCenterViewModel
                val filteredHelpCenter = capturedSecond as List<*>
                val linkOpener = capturedThird as HostController
                val hostActivity = capturedFourth as Context
                val column = arg0 as GraphBuilder
                return HelpCenterScreenKt.c(helpCenterViewModel, filteredHelpCenter, linkOpener, hostActivity, column)
            }

            3 -> {
                val questionState = capturedFirst as QuestionState
                val onAnswer = capturedSecond as (Any?) -> Any?
                val color = capturedThird as TextStyling
                val modifier = capturedFourth as UiModifier
                val row = arg0 as LayoutScope
                return QuestionComponentKt.b(questionState, onAnswer, color, modifier, row)
            }

            4 -> {
                val modifier = capturedFirst as UiModifier
                val choice = capturedFourth as (Any?) -> Any?
                val item = capturedSecond as String
                val state = capturedThird as MutableValue
                // The String argument goes last, after item taken from capturedSecond.
                val index = arg0 as String
                return SingleChoiceQuestionKt.f(modifier, state, choice, item, index)
            }

            5 -> {
                val callback = capturedSecond as (Any?) -> Any?
                val launcher = capturedThird as ResultLauncher
                val ctaStyle = capturedFourth as MediaPickerButtonCTAStyle
                // scope is read last but passed first, and the argument list becomes the final
                // parameter.
                val scope = capturedFirst as Scope
                val files = arg0 as List<*>
                return MediaPickerButtonKt.d(scope, callback, launcher, ctaStyle, files)
            }

            else -> {
                val navigated = capturedFirst as Ref.BooleanRef
                val navigator = capturedSecond as ScreenNavigator
                val destination = capturedThird as Destination
                val args = capturedFourth as Bundle
                val entry = arg0 as BackStackEntry
                // navigated is set before navigate, so it stays true even if navigate throws.
                navigated.element = true

                // The fourth navigate argument is always an empty list, so only destination, args
                // and entry vary between calls.
                navigator.navigate(destination, args, entry, emptyList<Nothing>())

                // Unlike case 0, which returns null, this branch returns Unit.
                return Unit
            }
        }
    }
}
