/*
 * Subtitle parser made without arguments, with no fields of its own.
 */
package subrip

import subtitle.SubtitleParser

class SubripSubtitleParser : SubtitleParser
