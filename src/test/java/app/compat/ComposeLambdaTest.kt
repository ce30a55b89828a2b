/*
 * Tests of ComposeLambda's cases, each picked by the constructor used or its index argument. Case
 * 0 records a value into a Set-valued preference through PreferenceKeyStore, keeping a count and
 * the last value; each test starts with empty prefs. Cases 1 to 5 pass an argument to the tagged
 * callback or return Unit, and higher indexes navigate.
 */
package app.compat

import activity.ActivityOutcome
import android.os.Bundle
import coroutines.Scope
import io.intercom.android.sdk.m5.helpcenter.HelpCenterViewModel
import io.intercom.android.sdk.survey.QuestionState
import io.intercom.android.sdk.ui.component.MediaPickerButtonCTAStyle
import kotlin.jvm.internal.Ref
import launcher.ResultLauncher
import layout.LayoutScope
import navigation.BackStackEntry
import navigation.Destination
import navigation.GraphBuilder
import navigation.HostController
import navigator.ScreenNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.MutablePrefs
import prefs.PrefKey
import state.MutableValue
import text.TextStyling
import ui.UiModifier

@RunWith(RobolectricTestRunner::class)
class ComposeLambdaTest {
    private val store = PreferenceKeyStore()
    private val prefs = MutablePrefs()
    /**
     * Returns its input tagged, so a result shows exactly which value reached the callback.
     */
    private val tagged = { value: Any? -> listOf("called", value) }

    /**
     * Runs case 0 once, recording value into the set named setName, with exempt defaulting to a
     * name that no set uses.
     */
    private fun record(value: String, setName: String, exempt: String = "exempt") =
        ComposeLambda(store, value, exempt, PrefKey<Set<String>>(setName), 0).invoke(prefs)

    private fun set(name: String) = prefs.asMap()[PrefKey<Set<String>>(name)]

    @Test
    fun recordingNewValuesCountsThem() {
        assertNull(record("1.0", "v"))
        record("2.0", "v")
        assertEquals(2L, prefs.asMap()[PreferenceKeyStore.COUNT_KEY])
        assertEquals(setOf("1.0", "2.0"), set("v"))
        assertEquals("2.0", prefs.asMap()[PreferenceKeyStore.LAST_KEY])
    }

    @Test
    fun recordingTheLastValueAgainMovesItUnlessExempt() {
        // Recording 1.0 again, now for set new, keeps the count at 1 and leaves old as an empty
        // set rather than a removed key.
        record("1.0", "old")
        record("1.0", "new")
        assertEquals(1L, prefs.asMap()[PreferenceKeyStore.COUNT_KEY])
        assertEquals(emptySet<String>(), set("old"))
        assertEquals(setOf("1.0"), set("new"))

        // exempt names the set that now holds 1.0, so nothing moves and set other is never
        // written.
        record("1.0", "other", exempt = "new")
        assertEquals(setOf("1.0"), set("new"))
        assertNull(set("other"))
    }

    @Test
    fun the30thValueEvictsTheSmallestStoredOne() {
        // With 29 values counted, adding new makes 30, and the count stays 29 because one value is
        // evicted; as strings 10 sorts before 5 and 9, and it is 10 that leaves old.
        prefs[PreferenceKeyStore.COUNT_KEY] = 29L
        prefs.putUnchecked(PrefKey<Set<String>>("old"), setOf("9", "10"))
        prefs.putUnchecked(PrefKey<Set<String>>("v"), setOf("5"))
        record("new", "v")
        assertEquals(29L, prefs.asMap()[PreferenceKeyStore.COUNT_KEY])
        assertEquals(setOf("9"), set("old"))
        assertEquals(setOf("5", "new"), set("v"))
    }

    @Test
    fun case1HandsTheActivityOutcomeToApply() {
        val outcome = object : ActivityOutcome {}
        // Made without an index, this constructor gives case 1: the outcome handed to invoke is
        // passed on to the callback.
        val lambda = ComposeLambda(tagged, RuntimeEnvironment.getApplication(), "tag", object : MutableValue {})
        assertEquals(listOf("called", outcome), lambda.invoke(outcome))
    }

    @Test
    fun case2ShowsTheHelpCenter() {
        val lambda = ComposeLambda(
            HelpCenterViewModel(), listOf("item"), object : HostController {}, RuntimeEnvironment.getApplication(), 2
        )
        assertSame(Unit, lambda.invoke(object : GraphBuilder {}))
    }

    @Test
    fun case3HandsTheQuestionStateToOnAnswer() {
        val state = QuestionState()
        val lambda = ComposeLambda(state, tagged, object : TextStyling {}, object : UiModifier {}, 3)
        assertEquals(listOf("called", state), lambda.invoke(object : LayoutScope {}))
    }

    @Test
    fun case4HandsTheItemToChoice() {
        val lambda = ComposeLambda(object : UiModifier {}, object : MutableValue {}, tagged, "item")
        // The invoke argument 0 is ignored; the callback gets the item given at construction.
        assertEquals(listOf("called", "item"), lambda.invoke("0"))
    }

    @Test
    fun case5HandsTheFilesToKind() {
        val files = listOf("a.png")
        val lambda = ComposeLambda(object : Scope {}, tagged, object : ResultLauncher {}, MediaPickerButtonCTAStyle(), 5)
        assertEquals(listOf("called", files), lambda.invoke(files))
    }

    @Test
    fun higherIndexNavigatesAndMarksTheHolderFirst() {
        val destination = object : Destination {}
        val bundle = Bundle()
        val entry = object : BackStackEntry {}
        val calls = ArrayList<List<Any?>>()
        val navigator = object : ScreenNavigator {
            override fun navigate(destination: Destination, args: Bundle?, entry: BackStackEntry, extras: List<*>) {
                calls.add(listOf(destination, args, entry, extras))
            }
        }
        val holder = Ref.BooleanRef()
        // Index 6 navigates to destination with the bundle, the entry and an empty extras list,
        // returns Unit and sets holder to true.
        assertSame(Unit, ComposeLambda(holder, navigator, destination, bundle, 6).invoke(entry))
        assertTrue(holder.element)
        assertEquals(listOf(listOf(destination, bundle, entry, emptyList<Any>())), calls)

        val failing = object : ScreenNavigator {
            override fun navigate(destination: Destination, args: Bundle?, entry: BackStackEntry, extras: List<*>) =
                throw IllegalStateException()
        }
        val marked = Ref.BooleanRef()
        // Index 99 also navigates; the holder is set even though navigate throws, so it is marked
        // before the call.
        assertThrows(IllegalStateException::class.java) { ComposeLambda(marked, failing, destination, bundle, 99).invoke(entry) }
        assertTrue(marked.element)
    }
}
