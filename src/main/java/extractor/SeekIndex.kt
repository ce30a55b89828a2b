package extractor

/** Where a stream can be sought to. */
interface SeekIndex

/** The index of a stream that can't seek: it only keeps the stream's duration. */
class UnseekableIndex(val durationUs: Long) : SeekIndex

/** The input that an extractor reads. */
interface InputSource
