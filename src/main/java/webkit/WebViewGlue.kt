package webkit

import android.webkit.WebView
import java.lang.reflect.InvocationHandler
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil

/**
 * Reaches the WebView APK's support-library glue through the WebView's class loader, or through
 * this library's own where the framework gives none.
 */
object WebViewGlue {
    private val factory: WebViewProviderFactoryBoundaryInterface? by lazy {
        val loader = WebView.getWebViewClassLoader() ?: WebViewGlue::class.java.classLoader
        try {
            val glue = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, loader)
            BoundaryInterfaceReflectionUtil.castToSuppLibClass(
                WebViewProviderFactoryBoundaryInterface::class.java,
                glue.getDeclaredMethod("createWebViewProviderFactory").invoke(null) as InvocationHandler
            )
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    /** The glue's converter of framework objects to their boundary handlers. */
    val converter: Lazy<Any> = lazy {
        BoundaryInterfaceReflectionUtil.castToSuppLibClass(
            WebkitToCompatConverterBoundaryInterface::class.java,
            factory!!.webkitToCompatConverter
        )!!
    }

    /** The features that the glue lists; none where there is no glue. */
    fun supportedFeatures(): Array<String> = factory?.supportedFeatures ?: emptyArray()
}
