/*
 * Subtitle parser that keeps the track's initialization data it is made from.
 */
package dvb

import subtitle.SubtitleParser

class DvbSubtitleParser(val initializationData: List<ByteArray>) : SubtitleParser
