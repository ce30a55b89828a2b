// Stand-in for the support-library glue of the WebView APK, a host that this machine lacks: its
// factory lists OFF_SCREEN_PRERASTER, and its converter turns a framework WebSettings into a
// handler that applies setOffscreenPreRaster to that WebSettings.
package org.chromium.support_lib_glue

import android.webkit.WebSettings
import java.lang.reflect.InvocationHandler

object SupportLibReflectionUtil {
    @JvmStatic
    fun createWebViewProviderFactory(): InvocationHandler = handler { name, _ ->
        when (name) {
            "getSupportedFeatures" -> arrayOf("OFF_SCREEN_PRERASTER")
            "getWebkitToCompatConverter" -> converter
            else -> throw UnsupportedOperationException(name)
        }
    }

    private val converter = handler { name, args ->
        if (name != "convertSettings") throw UnsupportedOperationException(name)
        settingsHandler(args!![0] as WebSettings)
    }

    private fun settingsHandler(settings: WebSettings) = handler { name, args ->
        if (name != "setOffscreenPreRaster") throw UnsupportedOperationException(name)
        settings.offscreenPreRaster = args!![0] as Boolean
    }

    private fun handler(answer: (String, Array<Any?>?) -> Any?) =
        InvocationHandler { _, method, args -> answer(method.name, args) }
}
