/*
 * Subtitle parser that keeps the track's initialization data it was given.
 */
package tx3g

import subtitle.SubtitleParser

class Tx3gSubtitleParser(val initializationData: List<ByteArray>) : SubtitleParser
