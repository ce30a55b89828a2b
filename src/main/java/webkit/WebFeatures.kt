package webkit

/** A WebView feature, supported when the WebView's glue lists its name. */
class WebFeatures(val name: String) {
    fun isSupported(): Boolean = name in WebViewGlue.supportedFeatures()

    companion object {
        @JvmField
        val OFF_SCREEN_PRERASTER = WebFeatures("OFF_SCREEN_PRERASTER")
    }
}
