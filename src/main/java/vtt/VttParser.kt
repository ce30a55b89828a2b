/*
 * Subtitle parser that keeps the kind number it was made with.
 */
package vtt

import subtitle.SubtitleParser

class VttParser(val kind: Int) : SubtitleParser
