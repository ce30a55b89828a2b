package media

/** The format of a media track: its MIME type and the data that its decoder is set up with. */
class TrackFormat(val sampleMimeType: String?, val initializationData: List<ByteArray>)
