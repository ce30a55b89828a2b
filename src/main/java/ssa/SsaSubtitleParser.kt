/*
 * Subtitle parser that keeps the initialization data of the track it parses.
 */
package ssa

import subtitle.SubtitleParser

class SsaSubtitleParser(val initializationData: List<ByteArray>) : SubtitleParser
