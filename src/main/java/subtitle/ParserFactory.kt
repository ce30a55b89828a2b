package subtitle

import media.TrackFormat

/** Picks the subtitle parser for a track format. */
interface ParserFactory {
    fun supportsMimeType(format: TrackFormat): Boolean
    fun getCueType(format: TrackFormat): Int
    fun createSubtitleDecoder(format: TrackFormat): SubtitleParser
}

/** The type that the subtitle parsers share. */
interface SubtitleParser
