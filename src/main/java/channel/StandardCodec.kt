package channel

/** The codec of the standard method channel messages. */
class StandardCodec private constructor() {
    companion object {
        @JvmField
        val INSTANCE = StandardCodec()
    }
}
