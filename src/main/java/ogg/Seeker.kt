package ogg

import extractor.InputSource
import extractor.SeekIndex

/** Seeks within an ogg stream. */
interface Seeker {
    fun createSeekIndex(): SeekIndex
    fun setOutputStartTimeUs(position: Long)
    fun getDurationUs(input: InputSource): Long
}
