/*
 * Robolectric tests of AppHelper's Android helpers: view model lookup, construction from a style,
 * native library search over base and split APKs, emoji-aware deletion, and the WebView pre-raster
 * flag. APKs are zip files written to a temporary folder, and the texts carry a span over the
 * emoji.
 */
package app.compat

import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.inputmethod.BaseInputConnection
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import common.Logger
import emoji.EmojiGlyphSpan
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboWebSettings

@RunWith(RobolectricTestRunner::class)
class AndroidJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()

    class PlainModel : ViewModel()

    @Test
    fun ownerWithoutDefaultFactoryKeepsOneViewModel() {
        val owner = object : ViewModelStoreOwner {
            override val viewModelStore = ViewModelStore()
        }
        val model = AppHelper.getViewModel(owner).get(PlainModel::class.java)
        // The second lookup must return the model that the first one made, so models are kept per
        // owner and not rebuilt.
        assertSame(model, AppHelper.getViewModel(owner).get(PlainModel::class.java))
    }

    @Test
    fun ownerWithDefaultFactoryHasItUsed() {
        val made = PlainModel()
        val owner = object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
            override val viewModelStore = ViewModelStore()
            override val defaultViewModelProviderFactory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = made as T
            }
        }
        // The default factory returns made for any class, so sameness shows that getViewModel used
        // the owner's factory.
        assertSame(made, AppHelper.getViewModel(owner).get(PlainModel::class.java))
    }

    @Test
    fun calendarItemStyleGivesKind22() {
        // 0x16 is 22; a styleResId of 0 is refused with the exact message checked next.
        assertEquals(0x16, AppHelper.fromStyleResource(context, R.style.CalendarItemStyle).kind)
        val error = assertThrows(IllegalArgumentException::class.java) { AppHelper.fromStyleResource(context, 0) }
        assertEquals("Cannot create a CalendarItemStyle with a styleResId of 0", error.message)
    }

    /**
     * Writes a zip holding one empty entry per name and returns its path; only the entry names
     * matter.
     */
    private fun apk(name: String, vararg entries: String): String {
        val file = folder.newFile(name)
        ZipOutputStream(FileOutputStream(file)).use { zip ->
            for (entry in entries) {
                zip.putNextEntry(ZipEntry(entry))
                zip.closeEntry()
            }
        }
        return file.path
    }

    @Test
    fun nativeLibraryIsFoundInTheBaseApkBeforeSplits() {
        val base = apk("base.apk", "lib/armeabi-v7a/libfoo.so", "lib/x86/libfoo.so")
        // The ABI folders overlap on x86, only the split has arm64-v8a, and one entry sits below
        // an ABI folder.
        val split = apk("split.apk", "lib/arm64-v8a/libfoo.so", "lib/x86/libfoo.so", "lib/x86/sub/libfoo.so")
        // Pointing the app at these files fixes the order that getApkPaths reports: base, then
        // split.
        context.applicationInfo.sourceDir = base
        context.applicationInfo.splitSourceDirs = arrayOf(split)
        val logger = object : Logger {
            override fun log(format: String, vararg args: Any?) {}
        }
        assertArrayEquals(arrayOf(base, split), AppHelper.getApkPaths(context))

        // The preference is arm64-v8a, x86, armeabi-v7a, yet the result is base's x86 entry, not
        // the split's arm64-v8a one: each APK is searched through the whole list before the next
        // APK.
        val holder = AppHelper.findLibraryInApk(context, arrayOf("arm64-v8a", "x86", "armeabi-v7a"), "libfoo.so", logger)!!
        assertEquals("lib/x86/libfoo.so", holder.entry!!.name)
        assertEquals(base, holder.zipFile!!.name)
        // The holder's ZipFile is still open and can read entries; closing it is left to the
        // caller.
        assertEquals("lib/x86/libfoo.so", holder.zipFile!!.getEntry("lib/x86/libfoo.so").name)
        holder.zipFile!!.close()

        assertNull(AppHelper.findLibraryInApk(context, arrayOf("x86"), "libbar.so", logger))
        // x86 is in both APKs yet listed once, and the nested entry adds no x86/sub; sorting
        // removes any dependence on search order.
        assertEquals(listOf("arm64-v8a", "armeabi-v7a", "x86"), AppHelper.findAbisInApk(context, "libfoo.so").sorted())
    }

    private fun emojiText(text: String, spanStart: Int): SpannableStringBuilder {
        val editable = SpannableStringBuilder(text)
        editable.setSpan(EmojiGlyphSpan(), spanStart, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        Selection.setSelection(editable, text.length)
        return editable
    }

    @Test
    fun deletingBeforeAnEmojiRemovesItsWholeSpan() {
        val connection = BaseInputConnection(View(context), true)
        // The emoji is a surrogate pair at 1 and 2 under the span, with the cursor at 3; deleting
        // one char before the cursor reaches the span, so the whole pair goes, leaving a.
        val emoji = emojiText("a\uD83D\uDE00", 1)
        assertTrue(AppHelper.deleteSurroundingText(connection, emoji, 1, 0, true))
        assertEquals("a", emoji.toString())

        val plain = SpannableStringBuilder("ab").also { Selection.setSelection(it, 2) }
        val range = emojiText("a\uD83D\uDE00", 1).also { Selection.setSelection(it, 1, 3) }
        val unpaired = emojiText("a\uDE00", 1)
        // Each case must return false and change nothing: no span, a selection from 1 to 3, a
        // negative length, and a span over a lone low surrogate.
        for ((text, before) in listOf(plain to 1, range to 1, emojiText("a\uD83D\uDE00", 1) to -1, unpaired to 1)) {
            val was = text.toString()
            assertFalse(was, AppHelper.deleteSurroundingText(connection, text, before, 0, true))
            assertEquals(was, text.toString())
        }
    }

    @Test
    fun webSettingsFlagSetsOffscreenPreRaster() {
        // Robolectric's WebView settings drop this flag, so these keep it.
        val settings = object : RoboWebSettings() {
            var preRaster = false
            override fun setOffscreenPreRaster(enabled: Boolean) { preRaster = enabled }
            override fun getOffscreenPreRaster() = preRaster
        }
        // Setting true then false shows that the flag is passed through both ways.
        AppHelper.setWebSettingsFlag(settings, true)
        assertTrue(settings.offscreenPreRaster)
        AppHelper.setWebSettingsFlag(settings, false)
        assertFalse(settings.offscreenPreRaster)
    }
}
