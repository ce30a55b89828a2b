/*
 * Groups unrelated helpers in one class that implements several interfaces at once. An instance
 * maps subtitle MIME types to cue types and parsers, gives fixed seek answers, and builds a Cipher
 * or a Mac depending on the kind its constructor chose. getCueType, createSubtitleDecoder and
 * supportsMimeType agree on the same nine MIME types. The companion holds stateless utilities for
 * view models, WebView settings, HTTP responses, native-library lookup inside the app's APKs,
 * deleting text around emoji spans, and header filtering. Both APK lookups go through getApkPaths,
 * so the base APK is always searched before any split.
 */
package app.compat

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.inputmethod.InputConnection
import android.webkit.WebSettings

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import bridge.Messenger

import channel.StandardCodec

import com.google.firebase.messaging.AppHandler
import com.google.firebase.messaging.FlutterInjector
import com.google.firebase.messaging.MethodChannel

import common.ImageSubtitleParser
import common.Logger
import common.SettingsAdapter
import common.ZipEntryHolder

import crypto.EngineFactory

import dvb.DvbSubtitleParser

import emoji.EmojiGlyphSpan

import extractor.InputSource
import extractor.SeekIndex
import extractor.UnseekableIndex

import extras.Capability

import graphics.LinearGradientBrush

import http.HttpResponse
import http.HttpResponseBuilder

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.security.Provider
import java.util.regex.Pattern
import java.util.zip.ZipFile

import javax.crypto.Cipher
import javax.crypto.Mac

import media.TrackFormat

import ogg.Seeker

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil

import params.Parameter

import precondition.Checks

import shape.FixedCornerSize
import shape.ShapeAppearance

import ssa.SsaSubtitleParser

import subrip.SubripSubtitleParser

import subtitle.ParserFactory
import subtitle.SubtitleParser

import support.Helpers

import ttml.TtmlSubtitleParser

import tx3g.Tx3gSubtitleParser

import vtt.VttParser

import webkit.NoOpSettingsAdapter
import webkit.WebFeatures
import webkit.WebViewGlue

/**
 * kind is the only instance state, and only getCipherOrMac reads it. The secondary constructors
 * fix it to 29 and 1, and fromStyleResource uses 0x16. None of these is 26, so all such instances
 * build a Mac.
 */
class AppHelper(
    val kind: Int
) : Seeker, ParserFactory, Capability, EngineFactory {

    // Sets up the deferred-component method channel
    constructor(messenger: Messenger) : this(29) {
        val handler = AppHandler(18, this)
        // The channel name and StandardCodec must match what the other end of the messenger uses,
        // or calls will neither arrive nor decode.
        MethodChannel(messenger, "flutter/deferredcomponent", StandardCodec.INSTANCE, null).setMethodCallHandler(handler)
        FlutterInjector.instance()
    }

    /**
     * Both parameters are ignored and only kind = 1 is kept, so getCipherOrMac on this instance
     * yields a Mac.
     */
    constructor(first: Parameter, second: Parameter) : this(1)

    /**
     * The dvb, pgs, vobsub, mp4-vtt and tx3g types give 2; the ttml, subrip, vtt and ssa types
     * give 1. Matching uses exact, case-sensitive string equality, so "TEXT/VTT" or a null type
     * reaches the throw.
     */
    override fun getCueType(format: TrackFormat): Int {
        when (format.sampleMimeType) {
            "application/dvbsubs",
            "application/pgs",
            "application/vobsub",
            "application/x-mp4-vtt",
            "application/x-quicktime-tx3g" -> return 2
            "application/ttml+xml",
            "application/x-subrip",
            "text/vtt",
            "text/x-ssa" -> return 1
        }
        throw IllegalArgumentException("Unsupported MIME type: " + format.sampleMimeType)
    }

    override fun createSeekIndex(): SeekIndex =
        UnseekableIndex(-9223372036854775807L)

    // Variant 26 creates a Cipher, every other variant a Mac
    override fun getCipherOrMac(algorithm: String, provider: Provider?): Any =
        if (kind == 26)
            /**
             * A null provider falls back to the one-argument getInstance, which searches the
             * installed providers in preference order. Lookup failures such as
             * NoSuchAlgorithmException are not caught here and reach the caller.
             */
            provider?.let { Cipher.getInstance(algorithm, it) }
                ?: Cipher.getInstance(algorithm)
        else
            provider?.let { Mac.getInstance(algorithm, it) }
                ?: Mac.getInstance(algorithm)

    /**
     * Each call builds a new parser for one of the nine types that supportsMimeType accepts. The
     * dvb, vobsub, tx3g and ssa parsers receive format.initializationData. An unlisted or null
     * type throws, as in getCueType.
     */
    override fun createSubtitleDecoder(format: TrackFormat): SubtitleParser {
        when (format.sampleMimeType) {
            "application/dvbsubs" -> return DvbSubtitleParser(format.initializationData)
            "application/pgs" -> return ImageSubtitleParser(4)
            "application/vobsub" -> return ImageSubtitleParser(format.initializationData)
            "application/x-mp4-vtt" -> return AppHandler(9)
            "application/x-quicktime-tx3g" -> return Tx3gSubtitleParser(format.initializationData)
            "application/x-subrip" -> return SubripSubtitleParser()
            "application/ttml+xml" -> return TtmlSubtitleParser()
            "text/vtt" -> return VttParser(17)
            "text/x-ssa" -> return SsaSubtitleParser(format.initializationData)
        }
        throw IllegalArgumentException("Unsupported MIME type: " + format.sampleMimeType)
    }

    /**
     * A null sampleMimeType gives false, because == on a nullable String never equals a literal.
     * Checking this first keeps callers away from the throws in getCueType and
     * createSubtitleDecoder.
     */
    override fun supportsMimeType(format: TrackFormat): Boolean =
        format.sampleMimeType == "text/x-ssa" ||
        format.sampleMimeType == "text/vtt" ||
        format.sampleMimeType == "application/x-mp4-vtt" ||
        format.sampleMimeType == "application/x-subrip" ||
        format.sampleMimeType == "application/x-quicktime-tx3g" ||
        format.sampleMimeType == "application/pgs" ||
        format.sampleMimeType == "application/vobsub" ||
        format.sampleMimeType == "application/dvbsubs" ||
        format.sampleMimeType == "application/ttml+xml"

    /**
     * Both answers are fixed: the start time is ignored, and every input reports a duration of -1
     * whatever its content.
     */
    override fun setOutputStartTimeUs(position: Long) {}
    override fun getDurationUs(input: InputSource): Long = -1L

    companion object {
        @Volatile
        @JvmField
        var instance: AppHelper? = null

        /**
         * Each Long packs two floats as raw bits, the first in the high 32 bits and the second in
         * the low 32 bits. The start point packs 0 and 0, giving 0L. The end keeps 0 in the high
         * half and positive infinity's bits (0x7F800000) in the low half, so the two points differ
         * only in the second coordinate. Masking with 4294967295L stops a negative int from
         * sign-extending into the high half.
         */
        fun verticalGradient(colors: List<*>?): LinearGradientBrush {
            return LinearGradientBrush(
                colors,
                null,
                ((java.lang.Float.floatToRawIntBits(0F).toLong() shl 32) or
                        (java.lang.Float.floatToRawIntBits(0F).toLong() and 4294967295L)),
                ((java.lang.Float.floatToRawIntBits(0F).toLong() shl 32) or
                        (java.lang.Float.floatToRawIntBits(Float.POSITIVE_INFINITY).toLong() and 4294967295L)),
                0
            )
        }

        /**
         * When owner implements HasDefaultViewModelProviderFactory, the default factory comes from
         * the owner; otherwise NewInstanceFactory is used.
         */
        fun getViewModel(
            owner: ViewModelStoreOwner,
            factory: ViewModelProvider.Factory =
                if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory else ViewModelProvider.NewInstanceFactory.instance
        ): ViewModelProvider {
            // Extras are chosen from owner even when the caller passes its own factory, so a
            // custom factory still receives the owner's default creation extras, or
            // CreationExtras.Empty otherwise.
            val extras =
                if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
            return ViewModelProvider(owner.viewModelStore, factory, extras)
        }

        fun fromStyleResource(context: Context, styleResId: Int): AppHelper {
            // A zero style id is rejected before obtainStyledAttributes is called.
            Checks.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0)
            val typedArray = context.obtainStyledAttributes(styleResId, R.styleable.CalendarItem)

            // Each inset falls back to 0 when the style doesn't set it, so a style with no insets
            // yields Rect(0, 0, 0, 0).
            val leftInset = typedArray.getDimensionPixelOffset(R.styleable.CalendarItem_android_insetLeft, 0)
            val topInset = typedArray.getDimensionPixelOffset(R.styleable.CalendarItem_android_insetTop, 0)
            val rightInset = typedArray.getDimensionPixelOffset(R.styleable.CalendarItem_android_insetRight, 0)
            val bottomInset = typedArray.getDimensionPixelOffset(R.styleable.CalendarItem_android_insetBottom, 0)
            val inset = Rect(leftInset, topInset, rightInset, bottomInset)

            Helpers.getColorStateList(context, typedArray, R.styleable.CalendarItem_itemFillColor)
            Helpers.getColorStateList(context, typedArray, R.styleable.CalendarItem_itemTextColor)
            Helpers.getColorStateList(context, typedArray, R.styleable.CalendarItem_itemStrokeColor)
            typedArray.getDimensionPixelSize(R.styleable.CalendarItem_itemStrokeWidth, 0)
            ShapeAppearance.builder(
                context,
                typedArray.getResourceId(R.styleable.CalendarItem_itemShapeAppearance, 0),
                typedArray.getResourceId(R.styleable.CalendarItem_itemShapeAppearanceOverlay, 0),
                FixedCornerSize(0)
            ).build()
            // recycle comes after the last read, because a TypedArray handed back to the pool must
            // not be read again.
            typedArray.recycle()

            val state = AppHelper(0x16)
            Checks.checkNonNegative(inset.left)
            Checks.checkNonNegative(inset.top)
            Checks.checkNonNegative(inset.right)
            Checks.checkNonNegative(inset.bottom)
            return state
        }

        /**
         * Feature support is checked first, so an unsupported WebView throws
         * UnsupportedOperationException before any conversion. Otherwise the framework WebSettings
         * goes through the WebView's boundary converter, is cast to the support-library interface,
         * wrapped in SettingsAdapter, and given the flag.
         */
        fun setWebSettingsFlag(settings: WebSettings, enabled: Boolean) {
            if (!WebFeatures.OFF_SCREEN_PRERASTER.isSupported()) {
                throw UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK")
            }
            (try {
                val converter = WebViewGlue.converter
                SettingsAdapter(
                    14,
                    BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                        WebSettingsBoundaryInterface::class.java,
                        (converter.value as WebkitToCompatConverterBoundaryInterface).convertSettings(settings)
                    ) as WebSettingsBoundaryInterface
                )
            } catch (ex: ClassCastException) {
                // Only a ClassCastException on API 30, for a settings object whose class is
                // android.webkit.WebSettingsWrapper, is absorbed. That case is logged and a
                // NoOpSettingsAdapter takes the flag instead. Any other ClassCastException, or the
                // same class on another API level, is rethrown.
                if (Build.VERSION.SDK_INT == 30 &&
                    "android.webkit.WebSettingsWrapper".equals(settings.javaClass.canonicalName)
                ) {
                    Log.e(
                        "WebSettingsCompat",
                        "Error converting WebSettings to Chrome implementation. All AndroidX method calls on this WebSettings instance will be no-op calls. See https://crbug.com/388824130 for more info.",
                        ex
                    )
                    NoOpSettingsAdapter(14, null)
                } else {
                    throw ex
                }
            }).applyFlag(enabled)
        }

        /**
         * Returns the same object when the response or its body is null; otherwise returns a
         * rebuilt response with body set to null. If newBuilder returns null, the result is null.
         */
        fun stripRequestBody(response: HttpResponse?): HttpResponse? {
            if ((response?.body) == null) return response
            val builder: HttpResponseBuilder? = response.newBuilder()
            builder?.body = null
            return builder?.build()
        }

        /**
         * APKs are scanned in getApkPaths order, base first, and each APK tries requestedAbis in
         * the given order. An earlier ABI therefore wins within one APK, and an earlier APK wins
         * over any later one. On a match the open ZipFile goes into the returned ZipEntryHolder
         * and is not closed here, so the caller owns it. Returns null when no APK holds the file.
         */
        fun findLibraryInApk(
            context: Context,
            requestedAbis: Array<String>,
            libraryFileName: String,
            logger: Logger
        ): ZipEntryHolder? {
            val apkFiles = getApkPaths(context)

            for (apkFile in apkFiles) {
                var openedZip: ZipFile? = null
                var attempts = 0

                // An APK is opened up to five times. If every attempt throws IOException, that APK
                // is skipped.
                while (attempts++ < 5) {
                    try {
                        openedZip = ZipFile(File(apkFile), ZipFile.OPEN_READ)
                        break
                    } catch (ignored: IOException) {
                    }
                }

                val apkArchive = openedZip
                if (apkArchive != null) {
                    var innerTries = 0
                    while (innerTries++ < 5) {
                        for (abi in requestedAbis) {
                            val sep = File.separatorChar
                            // With Android's '/' separator, abi "arm64-v8a" and libraryFileName
                            // "libfoo.so" give "lib/arm64-v8a/libfoo.so".
                            val libraryPath = "lib$sep$abi$sep$libraryFileName"
                            logger.log("Looking for %s in APK %s...", libraryPath, apkFile)
                            val entry = apkArchive.getEntry(libraryPath)
                            if (entry != null) {
                                return ZipEntryHolder(4, false).also {
                                    it.zipFile = apkArchive
                                    it.entry = entry
                                }
                            }
                        }
                    }
                    // An archive without a match is closed before the next APK is tried; a failing
                    // close is ignored.
                    try {
                        apkArchive.close()
                    } catch (ignored: IOException) {
                    }
                }
            }

            return null
        }

        /**
         * Collects the ABI directory of every APK entry that holds libraryFileName, so an ABI
         * found in both the base and a split counts once. The array's order follows the HashSet,
         * not the APK order.
         */
        fun findAbisInApk(context: Context, libraryFileName: String): Array<String> {
            val sep = File.separatorChar
            // The group takes exactly one path segment. With name "libfoo.so", entry
            // "lib/x86_64/libfoo.so" yields "x86_64", while "lib/a/b/libfoo.so" doesn't match
            // because the class excludes the separator.
            val pattern = Pattern.compile("lib$sep([^\\$sep]*)$sep$libraryFileName")
            val foundAbis: MutableSet<String> = HashSet()

            for (apkFile in getApkPaths(context)) {
                // An APK that can't be opened is skipped at once, with no retries, unlike
                // findLibraryInApk.
                val zipFile = try {
                    ZipFile(File(apkFile), ZipFile.OPEN_READ)
                } catch (ignored: IOException) {
                    continue
                }

                val entries = zipFile.entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    val matcher = pattern.matcher(entry.getName())
                    if (matcher.matches()) {
                        foundAbis.add(matcher.group(1))
                    }
                }
                closeQuietly(zipFile)
            }

            return foundAbis.toTypedArray()
        }

        /**
         * Deletes around the cursor only when the affected range overlaps at least one
         * EmojiGlyphSpan. Otherwise it returns false and the text stays as it was. Lengths count
         * UTF-16 units, or whole code points when inCodePoints is set.
         */
        fun deleteSurroundingText(
            connection: InputConnection,
            text: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            if (text == null || beforeLength < 0 || afterLength < 0) return false

            val selectionStart = Selection.getSelectionStart(text)
            val selectionEnd = Selection.getSelectionEnd(text)
            // A missing selection (-1) or a non-empty selection makes the call decline, so only a
            // plain cursor is handled.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) return false

            var newStart: Int
            var newEnd: Int

            if (inCodePoints) {
                // Walk back over whole code points; an unpaired surrogate gives -1
                var remainingBefore = Math.max(beforeLength, 0)
                var endIndex = text.length
                newStart = -1

                // Example: in "a😀" (UTF-16 length 3) with the cursor at 3 and beforeLength 1,
                // index 2 is a low surrogate and sets foundLow. Index 1 is its high surrogate and
                // brings remainingBefore to 0. The next pass sets newStart to 1, the start of the
                // emoji.
                if (selectionStart >= 0 && endIndex >= selectionStart && remainingBefore >= 0) {
                    var startIndex = selectionStart
                    var foundLow = false
                    while (true) {
                        if (remainingBefore == 0) {
                            newStart = startIndex
                            break
                        }
                        // Running off the start succeeds only between code points, so a
                        // beforeLength larger than the text clamps to 0. A leading low surrogate
                        // with no high surrogate before it leaves newStart at -1.
                        if (--startIndex < 0) {
                            if (!foundLow) newStart = 0
                            break
                        }

                        val ch = text[startIndex]
                        if (foundLow) {
                            if (!Character.isHighSurrogate(ch)) break
                            remainingBefore--
                            foundLow = false
                        } else if (!Character.isSurrogate(ch)) {
                            remainingBefore--
                        } else if (Character.isHighSurrogate(ch)) {
                            break
                        } else {
                            foundLow = true
                        }
                    }
                }

                // Walk forward the same way
                var remainingAfter = Math.max(afterLength, 0)
                endIndex = text.length
                newEnd = -1

                // Example: in "😀b" with the cursor at 0 and afterLength 1, index 0 is a high
                // surrogate and sets foundHigh. Index 1 is its low surrogate and brings
                // remainingAfter to 0 with lastIndex at 2, so newEnd is 2. Ending on an unmatched
                // high surrogate leaves newEnd at -1.
                if (selectionEnd >= 0 && endIndex >= selectionEnd && remainingAfter >= 0) {
                    var lastIndex = selectionEnd
                    var foundHigh = false
                    while (true) {
                        if (remainingAfter == 0) {
                            newEnd = lastIndex
                            break
                        }
                        if (lastIndex >= endIndex) {
                            if (!foundHigh) newEnd = endIndex
                            break
                        }

                        val ch = text[lastIndex]
                        if (foundHigh) {
                            if (!Character.isLowSurrogate(ch)) break
                            remainingAfter--
                            lastIndex++
                            foundHigh = false
                        } else if (!Character.isSurrogate(ch)) {
                            remainingAfter--
                            lastIndex++
                        } else if (Character.isLowSurrogate(ch)) {
                            break
                        } else {
                            lastIndex++
                            foundHigh = true
                        }
                    }
                }

                // If either walk hits an unpaired surrogate, the whole call declines and nothing
                // is deleted.
                if (newStart == -1 || newEnd == -1) return false
            } else {
                // In UTF-16 units the range is clamped to the text. In a 4-char text, cursor 2
                // with beforeLength 5 and afterLength 1 gives 0..3.
                newStart = Math.max(selectionStart - beforeLength, 0)
                newEnd = Math.min(selectionEnd + afterLength, text.length)
            }

            // Only spans overlapping newStart..newEnd are found; with none, the call declines
            // without deleting.
            val spans = text.getSpans(newStart, newEnd, EmojiGlyphSpan::class.java)
            if (spans == null || spans.size <= 0) return false

            // The range grows to cover every found span whole, so none is cut partway. For
            // example, range 4..5 with a span at 3..5 deletes 3..5.
            for (span in spans) {
                val spanStart = text.getSpanStart(span)
                val spanEnd = text.getSpanEnd(span)
                newStart = Math.min(spanStart, newStart)
                newEnd = Math.max(spanEnd, newEnd)
            }

            val safeStart = Math.max(newStart, 0)
            val safeEnd = Math.min(newEnd, text.length)

            // Bracketing the delete in a batch edit lets the connection treat it as a single edit.
            connection.beginBatchEdit()
            text.delete(safeStart, safeEnd)
            connection.endBatchEdit()

            return true
        }

        /**
         * Returns false for the eight hop-by-hop header names, compared ignoring case, and true
         * for every other name. Null also gives true, since equals with a null argument returns
         * false. For example, "keep-alive" gives false and "Content-Type" gives true.
         */
        fun isEndToEndHeader(name: String?): Boolean =
            "Connection".equals(name, ignoreCase = true).not() &&
            "Keep-Alive".equals(name, ignoreCase = true).not() &&
            "Proxy-Authenticate".equals(name, ignoreCase = true).not() &&
            "Proxy-Authorization".equals(name, ignoreCase = true).not() &&
            "TE".equals(name, ignoreCase = true).not() &&
            "Trailers".equals(name, ignoreCase = true).not() &&
            "Transfer-Encoding".equals(name, ignoreCase = true).not() &&
            "Upgrade".equals(name, ignoreCase = true).not()

        /**
         * A null closeable is skipped and only IOException is swallowed; any other exception from
         * close still propagates.
         */
        fun closeQuietly(closeable: Closeable?) {
            try {
                closeable?.close()
            } catch (ioe: IOException) {
            }
        }

        /**
         * The base APK comes first, followed by the splits in the order applicationInfo lists
         * them, so two splits give a three-entry array. With no splits, only the base path is
         * returned.
         */
        fun getApkPaths(context: Context): Array<String?> {
            val info = context.applicationInfo
            val splitPaths = info.splitSourceDirs

            if (splitPaths == null || splitPaths.isEmpty()) {
                return arrayOf(info.sourceDir)
            }

            val allPaths = arrayOfNulls<String>(splitPaths.size + 1)
            allPaths[0] = info.sourceDir
            System.arraycopy(splitPaths, 0, allPaths, 1, splitPaths.size)
            return allPaths
        }
    }
}
