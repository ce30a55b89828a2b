package common

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface

/** Applies a WebView settings flag through the WebView's boundary; kind 14 is the off-screen pre-raster flag. */
open class SettingsAdapter(val kind: Int, val boundary: WebSettingsBoundaryInterface?) {
    open fun applyFlag(enabled: Boolean) {
        boundary?.setOffscreenPreRaster(enabled)
    }
}
