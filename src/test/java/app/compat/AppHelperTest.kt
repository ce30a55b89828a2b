/*
 * JVM tests of AppHelper's plain helpers: the subtitle parser and cue type for each MIME type, the
 * unseekable index, Cipher or Mac by kind, a vertical gradient, HTTP body and header rules, quiet
 * closing, and the messenger constructor. A helper of kind 0 serves most tests; kind 26 and the
 * messenger constructor are built where the kind matters.
 */
package app.compat

import bridge.EngineMessenger
import com.google.firebase.messaging.AppHandler
import common.ImageSubtitleParser
import dvb.DvbSubtitleParser
import extractor.InputSource
import extractor.UnseekableIndex
import http.HttpResponse
import java.io.Closeable
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.security.Security
import javax.crypto.Cipher
import javax.crypto.Mac
import media.TrackFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import ssa.SsaSubtitleParser
import subrip.SubripSubtitleParser
import ttml.TtmlSubtitleParser
import tx3g.Tx3gSubtitleParser
import vtt.VttParser

class AppHelperTest {
    private val helper = AppHelper(0)
    /**
     * One shared list, so assertSame proves that parsers keep this exact instance, not a copy.
     */
    private val data = listOf(byteArrayOf(1, 2))

    private fun format(type: String?) = TrackFormat(type, data)

    @Test
    fun subtitleTypesGiveTheirParsers() {
        // Expected cue type for each MIME type: five give 2 and four give 1.
        val cueTypes = mapOf(
            "application/dvbsubs" to 2, "application/pgs" to 2, "application/vobsub" to 2,
            "application/x-mp4-vtt" to 2, "application/x-quicktime-tx3g" to 2,
            "application/ttml+xml" to 1, "application/x-subrip" to 1, "text/vtt" to 1, "text/x-ssa" to 1
        )
        for ((type, cueType) in cueTypes) {
            assertTrue(type, helper.supportsMimeType(format(type)))
            assertEquals(type, cueType, helper.getCueType(format(type)))
        }
        assertSame(data, (helper.createSubtitleDecoder(format("application/dvbsubs")) as DvbSubtitleParser).initializationData)
        // pgs and vobsub both give ImageSubtitleParser, pgs by kind 4 and vobsub from the data;
        // mp4-vtt gives the AppHandler of kind 9, and text/vtt a VttParser of kind 17.
        assertEquals(4, (helper.createSubtitleDecoder(format("application/pgs")) as ImageSubtitleParser).kind)
        assertSame(data, (helper.createSubtitleDecoder(format("application/vobsub")) as ImageSubtitleParser).initializationData)
        assertEquals(9, (helper.createSubtitleDecoder(format("application/x-mp4-vtt")) as AppHandler).kind)
        assertSame(data, (helper.createSubtitleDecoder(format("application/x-quicktime-tx3g")) as Tx3gSubtitleParser).initializationData)
        assertTrue(helper.createSubtitleDecoder(format("application/x-subrip")) is SubripSubtitleParser)
        assertTrue(helper.createSubtitleDecoder(format("application/ttml+xml")) is TtmlSubtitleParser)
        assertEquals(17, (helper.createSubtitleDecoder(format("text/vtt")) as VttParser).kind)
        assertSame(data, (helper.createSubtitleDecoder(format("text/x-ssa")) as SsaSubtitleParser).initializationData)
    }

    @Test
    fun unknownOrNullSubtitleTypeIsRefused() {
        // Unknown and null types are handled alike: they are unsupported, and both lookups throw
        // IllegalArgumentException.
        for (type in listOf("text/plain", null)) {
            assertFalse(helper.supportsMimeType(format(type)))
            assertThrows(IllegalArgumentException::class.java) { helper.getCueType(format(type)) }
            assertThrows(IllegalArgumentException::class.java) { helper.createSubtitleDecoder(format(type)) }
        }
    }

    @Test
    fun unseekableStreamHasAnUnsetDuration() {
        assertEquals(-9223372036854775807L, (helper.createSeekIndex() as UnseekableIndex).durationUs)
        // Any input, here an empty one, gives a duration of -1.
        assertEquals(-1L, helper.getDurationUs(object : InputSource {}))
    }

    @Test
    fun kind26MakesACipherAndOthersAMac() {
        // Picks a provider that offers AES ciphers, so passing it must succeed and be kept on the
        // result.
        val provider = Security.getProviders().first { it.getService("Cipher", "AES") != null }
        assertTrue(AppHelper(26).getCipherOrMac("AES", null) is Cipher)
        assertSame(provider, (AppHelper(26).getCipherOrMac("AES", provider) as Cipher).provider)
        // Kind 0 yields a Mac and kind 26 a Cipher; an unknown algorithm throws
        // NoSuchAlgorithmException with either kind.
        assertTrue(helper.getCipherOrMac("HmacSHA256", null) is Mac)
        val macProvider = Security.getProviders().first { it.getService("Mac", "HmacSHA256") != null }
        assertSame(macProvider, (helper.getCipherOrMac("HmacSHA256", macProvider) as Mac).provider)
        assertThrows(NoSuchAlgorithmException::class.java) { helper.getCipherOrMac("NoSuchMac", null) }
        assertThrows(NoSuchAlgorithmException::class.java) { AppHelper(26).getCipherOrMac("NoSuchCipher", provider) }
    }

    @Test
    fun verticalGradientRunsFromTopToInfinity() {
        val colors = listOf(1, 2)
        val brush = AppHelper.verticalGradient(colors)
        assertSame(colors, brush.colors)
        assertNull(brush.stops)
        assertEquals(0L, brush.start)
        // end has zero in its high 32 bits and the IEEE 754 bits of positive infinity in its low
        // 32; start 0L packs two 0.0f values.
        assertEquals(0x7F800000L, brush.end)
        assertEquals(0, brush.tileMode)
    }

    @Test
    fun stripRequestBodyDropsOnlyABody() {
        assertNull(AppHelper.stripRequestBody(null))
        val bodiless = HttpResponse(null)
        // A bodiless response comes back as the same object; one with a body yields a new response
        // without it, while the original keeps its body.
        assertSame(bodiless, AppHelper.stripRequestBody(bodiless))
        val withBody = HttpResponse("body")
        val stripped = AppHelper.stripRequestBody(withBody)!!
        assertNull(stripped.body)
        assertEquals("body", withBody.body)
    }

    @Test
    fun hopByHopHeadersAreNotEndToEnd() {
        // Case varies across these names, so matching ignores case; an unlisted name and null both
        // count as end-to-end.
        for (name in listOf("connection", "Keep-Alive", "PROXY-AUTHENTICATE", "Proxy-Authorization", "te", "Trailers", "Transfer-Encoding", "upgrade")) {
            assertFalse(name, AppHelper.isEndToEndHeader(name))
        }
        assertTrue(AppHelper.isEndToEndHeader("Content-Type"))
        assertTrue(AppHelper.isEndToEndHeader(null))
    }

    @Test
    fun closeQuietlySwallowsOnlyIOException() {
        var closed = false
        AppHelper.closeQuietly(null)
        // The lambda, converted to a Closeable, marks itself closed and then throws IOException,
        // which is swallowed; IllegalStateException still propagates.
        AppHelper.closeQuietly { closed = true; throw IOException() }
        assertTrue(closed)
        assertThrows(IllegalStateException::class.java) { AppHelper.closeQuietly(Closeable { throw IllegalStateException() }) }
    }

    @Test
    fun messengerConstructorRegistersTheDeferredComponentChannel() {
        // EngineMessenger records handlers by channel, so the test can read back the AppHandler of
        // kind 18 that the constructor registered, owned by the helper of kind 29.
        val messenger = EngineMessenger()
        val helper = AppHelper(messenger)
        assertEquals(29, helper.kind)
        val handler = messenger.handlers["flutter/deferredcomponent"]!!
        assertEquals(18, handler.kind)
        assertSame(helper, handler.owner)
    }
}
