/*
 * Subtitle parser made without arguments, with no fields of its own.
 */
package ttml

import subtitle.SubtitleParser

class TtmlSubtitleParser : SubtitleParser
