package common

import subtitle.SubtitleParser

/** A parser of image subtitles, made either for a kind or from a track's initialization data. */
class ImageSubtitleParser private constructor(
    val kind: Int?,
    val initializationData: List<ByteArray>?
) : SubtitleParser {
    constructor(kind: Int) : this(kind, null)
    constructor(initializationData: List<ByteArray>) : this(null, initializationData)
}
